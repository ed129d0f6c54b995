package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.same.net.exception.NetException;

/** Receives a request's result or error. */
public interface NetworkListener<T> {
    void onSuccess(NetResponse<T> response);

    void onError(NetException error);
}
