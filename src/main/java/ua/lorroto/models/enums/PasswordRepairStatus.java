/*
 * Lists the outcomes of a password repair request, each with an integer code read through get,
 * where -1 marks a local error.
 */
package ua.lorroto.models.enums;

/**
 * PasswordRepairStatus
 */

public enum PasswordRepairStatus {
    UNKNOWN_LOCAL_ERROR(-1),
    OK(0), CARD_NOT_FOUND(1), CAN_NOT_REPAIR(3);

    private int mStatus;

    PasswordRepairStatus(int status) {
        mStatus = status;
    }

    public int get() {
        return mStatus;
    }
}
