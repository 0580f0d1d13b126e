/*
 * Pairs each coffee kind with a numeric code, and getType turns a code back into its constant.
 */
package ua.lorroto.models.enums;

/**
 * CoffeeType
 */

public enum CoffeeType {

    EXPRESSO(905),
    KAPUCHINO_XXL(909),
    CHOKO(910),
    KAPUCHINO_LATE(913),
    COFFEE_DEFAULT(904);

    private int mCoffeeType;

    CoffeeType(int coffeeType) {
        mCoffeeType = coffeeType;
    }

    public int get() {
        return mCoffeeType;
    }

    /**
     * Matches the code with an explicit switch; any unlisted code, such as 900, falls to default
     * and the method returns null, so callers get null rather than an exception.
     */
    public static CoffeeType getType(int type) {
        CoffeeType cType = null;

        switch (type) {
            case 905:
                cType = EXPRESSO;
                break;
            case 909:
                cType = KAPUCHINO_XXL;
                break;
            case 910:
                cType = CHOKO;
                break;
            case 913:
                cType = KAPUCHINO_LATE;
                break;
            case 904:
                cType = COFFEE_DEFAULT;
                break;
            default:
        }

        return cType;
    }

}
