/*
 * Checked exception with only a message, so callers must catch it or declare it.
 */
package ua.lorroto.network.rest.exception;

public class NetworkConnectionException extends java.lang.Exception {
    public NetworkConnectionException(String detailMessage) {
        super(detailMessage);
    }
}
