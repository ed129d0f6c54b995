/*
 * A static factory with a private constructor, so it is never instantiated; each call builds a new
 * RequestQueue from the given network, delivery and thread count.
 */
package com.mbridge.msdk.tracker.network.toolbox;

import com.mbridge.msdk.tracker.network.ExecutorDelivery;
import com.mbridge.msdk.tracker.network.RequestQueue;

/** Makes a request queue (no response cache is kept). */
public final class RequestQueueFactory {
    private RequestQueueFactory() {
    }

    public static RequestQueue newRequestQueue(BasicNetwork network, ExecutorDelivery delivery, int threadCount, Object cache) {
        return new RequestQueue(network, delivery, threadCount);
    }
}
