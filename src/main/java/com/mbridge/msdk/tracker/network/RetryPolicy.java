package com.mbridge.msdk.tracker.network;

/** How long a request waits and how often it is tried again. */
public interface RetryPolicy {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Counts a retry; throws the error when no retry is left. */
    void retry(NetworkError error) throws NetworkError;
}
