/*
 * Pairs a handler's parsed result with the raw ResponseBody it came from. The private constructor
 * leaves the success factory as the only way to build one, and BaseRequest builds one for each
 * answer below status 400.
 */
package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.same.net.toolbox.ResponseBody;

/** A request's parsed result with its raw answer (status). */
public class NetResponse<T> {
    private final T result;
    private final ResponseBody status;

    private NetResponse(T result, ResponseBody status) {
        this.result = result;
        this.status = status;
    }

    public static <T> NetResponse<T> success(T result, ResponseBody status) {
        return new NetResponse<>(result, status);
    }

    public T getResult() { return result; }
    public ResponseBody getStatus() { return status; }
}
