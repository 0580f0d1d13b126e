/*
 * Maps the two constants to codes 1 and 2, which get returns.
 */
package ua.lorroto.models.enums;

/**
 * Sex
 */

public enum Sex {

    MAN(1),
    WOMAN(2);

    private int mSex;

    Sex(int sex) {
        mSex = sex;
    }


    public int get() {
        return mSex;
    }

}
