/*
 * Sends a request through an HttpStack in a loop until it gets a status below 400 or throws an
 * error. Each failed attempt becomes a NetworkError: code 3 for status 400 and up, 1 for a socket
 * timeout, 2 for any other IO error. The request's flags and its RetryPolicy decide whether the
 * loop tries again.
 */
package com.mbridge.msdk.tracker.network.toolbox;

import com.mbridge.msdk.tracker.network.NetworkError;
import com.mbridge.msdk.tracker.network.RawResponse;
import com.mbridge.msdk.tracker.network.Request2;
import com.mbridge.msdk.tracker.network.RetryPolicy;

import java.io.IOException;
import java.net.SocketTimeoutException;

/** Performs a request through its stack, trying again as the request's retry policy allows. */
public class BasicNetwork {
    private final HttpStack stack;

    public BasicNetwork(HttpStack stack) {
        this.stack = stack;
    }

    public RawResponse performRequest(Request2<?> request) throws NetworkError {
        RetryPolicy policy = request.getRetryPolicy();
        while (true) {
            // Without a policy, each attempt waits up to 15000 ms.
            int timeout = policy == null ? 15000 : policy.getCurrentTimeout();
            NetworkError error;
            try {
                RawResponse raw = stack.execute(request, timeout);
                // E.g. 204 or 302 return as success, while 404 or 500 become errors.
                if (raw.getStatusCode() < 400) return raw;
                error = new NetworkError(3, raw.getStatusCode(), "HTTP " + raw.getStatusCode(), null);
                // NetworkError is not an IOException, so this throw leaves the method instead of
                // landing in the catches below.
                if (!request.shouldRetryServerErrors()) throw error;
            } catch (SocketTimeoutException e) {
                // Timeouts are retried without checking any flag. This catch must come before
                // IOException, which is its superclass.
                error = new NetworkError(1, 0, e.getMessage(), e);
            } catch (IOException e) {
                error = new NetworkError(2, 0, e.getMessage(), e);
                if (!request.shouldRetryConnectionErrors()) throw error;
            }
            // Without a policy, no retry happens.
            if (policy == null) throw error;
            // Throws the error once the retries run out; otherwise the loop tries again with the
            // policy's timeout.
            policy.retry(error);
        }
    }
}
