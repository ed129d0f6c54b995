/*
 * The scheduler's task run on its executor, filed under this package name: hands the event to
 * its backend (DefaultTransportScheduler.dispatchToBackend).
 */
package com.applovin.impl.mediation;

import callback.ScheduleCallback;

import scheduling.DefaultTransportScheduler;

import transport.Event;
import transport.TransportContext;

public final class ScheduleTask implements Runnable {
    private final DefaultTransportScheduler scheduler;
    private final TransportContext transportContext;
    private final ScheduleCallback callback;
    private final Event event;

    /** actionType selects the lambda in the merged class; dispatching is the only one here. */
    public ScheduleTask(DefaultTransportScheduler scheduler, TransportContext transportContext, ScheduleCallback callback, Event event, int actionType) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.callback = callback;
        this.event = event;
    }

    @Override
    public void run() {
        DefaultTransportScheduler.dispatchToBackend(scheduler, transportContext, callback, event);
    }
}
