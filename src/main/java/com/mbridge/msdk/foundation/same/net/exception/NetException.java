package com.mbridge.msdk.foundation.same.net.exception;

import com.mbridge.msdk.foundation.same.net.toolbox.ResponseBody;

/** A failed request: the SDK's error code, the raw answer and the detail text. */
public class NetException extends Exception {
    private final int errorCode;
    private final ResponseBody response;

    public NetException(int errorCode) {
        this(errorCode, null, null);
    }

    public NetException(int errorCode, ResponseBody response, String detail) {
        super(detail);
        this.errorCode = errorCode;
        this.response = response;
    }

    public int getErrorCode() { return errorCode; }
    public ResponseBody getResponse() { return response; }
    public String getDetail() { return getMessage(); }
}
