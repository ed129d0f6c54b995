package com.mbridge.msdk.tracker.network;

/** A failed network call: an error code (0 general, 1 timeout, 2 no connection, 3 server), HTTP status and cause kind. */
public class NetworkError extends Exception {
    private final int errorCode;
    private final int statusCode;

    public NetworkError(int errorCode, int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.statusCode = statusCode;
    }

    public int getErrorCode() { return errorCode; }
    public int statusCode() { return statusCode; }
    public int causeKind() { return errorCode; }
}
