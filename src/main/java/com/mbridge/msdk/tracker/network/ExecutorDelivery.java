/*
 * Runs a request's outcome on the executor given at construction, so delivery happens there and
 * not on the network thread. postResponse chooses success or error; postError always delivers an
 * error.
 */
package com.mbridge.msdk.tracker.network;

import java.util.concurrent.Executor;

/** Hands results and errors to their request on the given executor. */
public class ExecutorDelivery {
    private final Executor executor;

    public ExecutorDelivery(Executor executor) {
        this.executor = executor;
    }

    public <T> void postResponse(Request2<T> request, Response<T> response) {
        executor.execute(() -> {
            // A null response becomes a general error with code 0 and status 0; a failed response
            // passes on its own error.
            if (response != null && response.isSuccess()) request.deliverResponse(response.getResult());
            else request.deliverError(response == null ? new NetworkError(0, 0, "no result", null) : response.getError());
        });
    }

    public void postError(Request2<?> request, NetworkError error) {
        executor.execute(() -> request.deliverError(error));
    }
}
