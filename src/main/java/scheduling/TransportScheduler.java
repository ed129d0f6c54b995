/*
 * Single-method contract for handing an event, its transport context and a callback to a
 * scheduler.
 */
package scheduling;

import transport.Event;
import transport.TransportContext;

import callback.ScheduleCallback;

public interface TransportScheduler {
    void schedule(Event event, TransportContext transportContext, ScheduleCallback callback);
}
