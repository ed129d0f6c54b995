/*
 * Background task that, when run, asks the shared FakeTraceroute instance to check the route to a
 * target string from StringDecoder, using the context given at construction.
 */
package com.brilavan.envcheck;

import android.content.Context;

import com.brilavan.core.common.task.Worker;

import decoder.StringDecoder;

final class TraceRouteWorker extends Worker {
    final Context context;
    TraceRouteWorker(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void work() {
        FakeTraceroute traceroute = FakeTraceroute.getInstance();
        String target = StringDecoder.decode(65, new byte[]{});
        traceroute.checkTraceRoute(this.context, target);
    }
}
