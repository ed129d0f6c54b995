/*
 * Schedules events by wrapping each request in a ScheduleTask and running it on the executor, so
 * schedule returns without waiting. The static dispatchToBackend looks up the backend named by the
 * transport context, lets it decorate the event, and runs a CriticalSectionTask through the
 * SynchronizationGuard. The static saveAndSchedule persists an event and then schedules work for
 * its context. Both static methods take the instance explicitly and share its injected
 * collaborators.
 */
package scheduling;

import transport.Event;
import transport.TransportContext;
import transport.TransportRuntime;

import backends.BackendRegistry;
import backends.TransportBackend;

import callback.ScheduleCallback;

import persistence.EventStore;

import synchronization.SynchronizationGuard;

import work.WorkScheduler;

import com.applovin.impl.CriticalSectionTask;
import com.applovin.impl.mediation.ScheduleTask;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class DefaultTransportScheduler implements TransportScheduler {
    private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
    private final Executor executor;
    private final BackendRegistry backendRegistry;
    /**
     * Despite its name, this holds the WorkScheduler that saveAndSchedule uses.
     */
    private final WorkScheduler synchronizationGuard;
    private final EventStore eventStore;
    /**
     * Despite its name, this holds the SynchronizationGuard whose runCriticalSection handles the
     * decorated event.
     */
    private final SynchronizationGuard scheduler;

    public DefaultTransportScheduler(Executor executor, BackendRegistry backendRegistry, WorkScheduler synchronizationGuard, EventStore eventStore, SynchronizationGuard scheduler) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.synchronizationGuard = synchronizationGuard;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
    }

    @Override
    public final void schedule(Event event, TransportContext transportContext, ScheduleCallback callback) {
        // The constant 5 is passed through to ScheduleTask unchanged.
        ScheduleTask task = new ScheduleTask(this, transportContext, callback, event, 5);
        executor.execute(task);
    }

    public static void dispatchToBackend(DefaultTransportScheduler instance, TransportContext transportContext, ScheduleCallback callback, Event event) {
        // Throws NullPointerException if instance is null; because this is outside the try, that
        // exception reaches the caller.
        instance.getClass();
        Logger logger = DefaultTransportScheduler.LOGGER;
        try {
            TransportBackend backend = instance.backendRegistry.get(transportContext.getBackendName());
            // An unregistered backend name only produces a warning, and the event goes nowhere.
            if (backend == null) {
                String message = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                logger.warning(message);
                callback.onSchedule(new IllegalArgumentException(message));
            } else {
                Event transformed = backend.decorate(event);
                instance.scheduler.runCriticalSection(new CriticalSectionTask(instance, transportContext, transformed));
                callback.onSchedule(null);
            }
        } catch (Exception e) {
            logger.warning("Error scheduling event " + e.getMessage());
            callback.onSchedule(e);
        }
    }

    public static void saveAndSchedule(DefaultTransportScheduler instance, TransportContext transportContext, Event event) {
        // Persisting comes before scheduling, so the event is already stored by the time work is
        // scheduled for its context; the 1 is passed straight to WorkScheduler.schedule.
        instance.eventStore.persist(transportContext, event);
        instance.synchronizationGuard.schedule(transportContext, 1);
    }
}
