package com.mbridge.msdk.foundation.cache;

/** The outcome of a cache check: a state and a message. */
public class CacheResult {
    public static final int STATUS_OK = 0;
    public static final int STATUS_WARNING = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAIL = 4;
    public static final int STATUS_DONE = 5;

    private int state = STATUS_OK;
    private String message;

    public int getState() { return state; }
    public void setState(int v) { state = v; }
    public String getMessage() { return message; }
    public void setMessage(String v) { message = v; }
}
