/*
 * Unchecked exception with only a message; callers need not declare it.
 */
package ua.lorroto.network.rest.exception;

public class ResponseException extends RuntimeException {
    public ResponseException(String detailMessage) {
        super(detailMessage);
    }
}
