/*
 * Holds either a parsed result or a NetworkError, created through success or error; isSuccess only
 * tests whether the error is null. Listener and ErrorListener are the callback shapes for the two
 * outcomes.
 */
package com.mbridge.msdk.tracker.network;

/** A parsed result or the error of a request. */
public class Response<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onError(NetworkError error);
    }

    private final T result;
    private final NetworkError error;

    private Response(T result, NetworkError error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        // A null result still counts as success, since only the error is checked.
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetworkError error) {
        return new Response<>(null, error);
    }

    public T getResult() { return result; }
    public NetworkError getError() { return error; }
    public boolean isSuccess() { return error == null; }
}
