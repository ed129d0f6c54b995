/*
 * Runs requests on a fixed thread pool. Each worker performs the request through BasicNetwork,
 * parses the raw answer with the request's own parser and hands the result or the error to
 * ExecutorDelivery. add starts the pool when needed, and stop shuts it down, so the next add
 * creates a fresh pool. Any exception, not only a NetworkError, reaches the request as an error.
 */
package com.mbridge.msdk.tracker.network;

import com.mbridge.msdk.tracker.network.toolbox.BasicNetwork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests on its own threads through the network and delivers the outcome. */
public class RequestQueue {
    private final BasicNetwork network;
    private final ExecutorDelivery delivery;
    private final int threadCount;
    private ExecutorService dispatchers;

    public RequestQueue(BasicNetwork network, ExecutorDelivery delivery, int threadCount) {
        this.network = network;
        this.delivery = delivery;
        // At least one thread; 0 or a negative count becomes 1.
        this.threadCount = Math.max(1, threadCount);
    }

    public synchronized void start() {
        // Creates a pool only if none exists, so calling start again is harmless.
        if (dispatchers == null) dispatchers = Executors.newFixedThreadPool(threadCount);
    }

    public synchronized <T> Request2<T> add(Request2<T> request) {
        // Starting here lets add work even after stop, with a new pool.
        start();
        dispatchers.execute(() -> {
            try {
                RawResponse raw = network.performRequest(request);
                // Parsing runs on the pool thread; only the delivery moves to the delivery
                // executor.
                delivery.postResponse(request, request.parseNetworkResponse(raw));
            } catch (NetworkError e) {
                delivery.postError(request, e);
            } catch (Exception e) {
                // Other exceptions, e.g. a runtime error thrown by the parser, become a general
                // error with code 0.
                delivery.postError(request, new NetworkError(0, 0, e.getMessage(), e));
            }
        });
        return request;
    }

    public synchronized void stop() {
        // shutdown lets queued requests finish but accepts no new ones on that pool.
        if (dispatchers != null) dispatchers.shutdown();
        dispatchers = null;
    }
}
