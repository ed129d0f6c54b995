package com.mbridge.msdk.tracker.network;

/** Receives a request's outcome with the raw answer. */
public interface ResponseCallback<T> {
    void onSuccess(Request2<T> request, Response<T> response, RawResponse rawResponse);

    void onError(Request2<T> request, Response<T> response, RawResponse rawResponse);
}
