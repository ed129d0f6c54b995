/*
 * Schedules the work (upload) for a transport context; attemptNumber counts the tries.
 */
package work;

import transport.TransportContext;

public interface WorkScheduler {
    void schedule(TransportContext transportContext, int attemptNumber);
}
