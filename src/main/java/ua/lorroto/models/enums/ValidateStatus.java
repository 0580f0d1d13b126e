/*
 * Lists validation result codes from 0 for SENT up to 6, each read through get, with -1 marking a
 * local error.
 */
package ua.lorroto.models.enums;

/**
 * ValidateStatus
 */

public enum ValidateStatus {
    UNKNOWN_LOCAL_ERROR(-1),
    SENT(0),
    CARD_NOT_FOUND(1),
    INVALID_CARD_NUMBER(2),
    UNAVAILABLE_CABINET(3),
    PHONE_ALREADY_USED(4),
    STATUS_DIFFERS_FROM_ACTIVATED(5),
    CODE_TEMPORARILY_FREEZING(6);

    private int mStatus;

    ValidateStatus(int status){
        mStatus = status;
    }

    public int get() {
        return mStatus;
    }
}
