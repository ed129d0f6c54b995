package com.brilavan.core.common.net;

/** The result of an HTTP call: status, message and the body as text or bytes. */
public class HttpResponse {
    public int code;
    public String message;
    public String body;
    public byte[] byteBody;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getBody() { return body; }
    public byte[] getByteBody() { return byteBody; }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", message=" + message + ", body=" + body + "}";
    }
}
