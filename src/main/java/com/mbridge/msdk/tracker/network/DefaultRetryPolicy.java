/*
 * A retry policy that uses the same timeout on every attempt and allows at most maxRetries
 * retries. retry counts each call and rethrows the error once the count passes the limit.
 */
package com.mbridge.msdk.tracker.network;

/** A fixed timeout and a number of retries. */
public class DefaultRetryPolicy implements RetryPolicy {
    private final int timeoutMs;
    private final int maxRetries;
    /**
     * Retries counted so far; e.g. with maxRetries 2, the third call to retry throws.
     */
    private int retries;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }

    @Override public int getCurrentTimeout() { return timeoutMs; }
    @Override public int getCurrentRetryCount() { return retries; }

    @Override
    public void retry(NetworkError error) throws NetworkError {
        retries++;
        if (retries > maxRetries) throw error;
    }
}
