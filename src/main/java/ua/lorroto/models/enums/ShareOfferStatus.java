/*
 * Gives each share offer state an integer code read through get, where -1 marks a local error.
 */
package ua.lorroto.models.enums;

/**
 * ShareOfferStatus
 */

public enum ShareOfferStatus {

    UNKNOWN_LOCAL_ERROR(-1),
    WAS_SEND_FROM_SERVER(1),
    NEED_SEND_FROM_CLIENT(2);

    private int mStatus;

    ShareOfferStatus(int status) {
        mStatus = status;
    }

    public int get() {
        return mStatus;
    }
}
