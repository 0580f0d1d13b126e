/*
 * Lists card registration states, each paired with an integer code returned by getStatus, where -1
 * marks a local error.
 */
package ua.lorroto.models.enums;

/**
 * CardStatus
 */

public enum CardStatus {

    UNKNOWN_LOCAL_ERROR(-1),
    REGISTERED(0),
    UNKNOWN(1),
    NOT_REGISTERED(2);

    private int mCardStatus;

    CardStatus(int cardStatus) {
        mCardStatus = cardStatus;
    }

    public int getStatus() {
        return mCardStatus;
    }
}
