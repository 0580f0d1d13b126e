/*
 * Tells whether a registration number was found, as codes 0 and 1 from getStatus, with -1 for a
 * local error.
 */
package ua.lorroto.models.enums;

/**
 * RegistrationNumberStatus
 */

public enum RegistrationNumberStatus {

    UNKNOWN_LOCAL_ERROR(-1),
    NUMBER_IS_NOT_FOUND(0),
    NUMBER_EXISTS(1);

    private int mStatus;

    RegistrationNumberStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
