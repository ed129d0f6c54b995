/*
 * The scheduler's critical section, filed under this package name: stores the decorated event
 * and schedules its work (DefaultTransportScheduler.saveAndSchedule).
 */
package com.applovin.impl;

import scheduling.DefaultTransportScheduler;

import transport.Event;
import transport.TransportContext;

public final class CriticalSectionTask implements Runnable {
    private final DefaultTransportScheduler scheduler;
    private final TransportContext transportContext;
    private final Event event;

    public CriticalSectionTask(DefaultTransportScheduler scheduler, TransportContext transportContext, Event event) {
        this.scheduler = scheduler;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public void run() {
        DefaultTransportScheduler.saveAndSchedule(scheduler, transportContext, event);
    }
}
