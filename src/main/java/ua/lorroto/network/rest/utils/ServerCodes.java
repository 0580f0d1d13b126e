/*
 * Groups integer status constants: success and the four general failures are negative, and the
 * three specific errors are positive.
 */
package ua.lorroto.network.rest.utils;

public class ServerCodes
{
    public static final int SUCCESS_CODE = -1;

    public static final int ERROR_NO_NETWORK_CONNETCION = -5;

    public static final int ERROR_SERVER_CODE = -4;

    public static final int ERROR_TIMEOUT_CODE = -3;

    public static final int ERROR_UNDEFINED_CODE = -2;

    public static final int ERROR_PASSWORD_IS_NOT_VALID = 10;

    public static final int ERROR_PARAMETERS_ARE_NOT_VALID = 442;

    public static final int ERROR_EXCEEDED_LIMIT_ON_EXTRA_CARDS = 51;
}
