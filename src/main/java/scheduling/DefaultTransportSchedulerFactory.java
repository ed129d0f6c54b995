/*
 * Injection factory that builds a new DefaultTransportScheduler on every get() call. It pulls each
 * dependency from its provider and passes them positionally in the constructor's order.
 */
package scheduling;

import inject.Factory;

import persistence.EventStore;

import provider.Provider;

import synchronization.SynchronizationGuard;

import backends.BackendRegistry;

import work.WorkScheduler;

import java.util.concurrent.Executor;

public final class DefaultTransportSchedulerFactory implements Factory {
    private final Provider<Executor> executorProvider;
    private final Provider<BackendRegistry> registryProvider;
    private final Provider<WorkScheduler> guardProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<SynchronizationGuard> schedulerProvider;

    /**
     * guardProvider arrives as a BackendFactory, so the WorkScheduler the scheduler receives is
     * the JobWorkScheduler that factory builds.
     */
    public DefaultTransportSchedulerFactory(Provider executorProvider, Provider registryProvider, BackendFactory guardProvider, Provider storeProvider, Provider schedulerProvider) {
        this.executorProvider = executorProvider;
        this.registryProvider = registryProvider;
        this.guardProvider = guardProvider;
        this.storeProvider = storeProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public final Object get() {
        Executor executor = executorProvider.get();
        BackendRegistry backendRegistry = registryProvider.get();
        WorkScheduler guard = guardProvider.get();
        EventStore eventStore = storeProvider.get();
        SynchronizationGuard scheduler = schedulerProvider.get();
        // The WorkScheduler and SynchronizationGuard go in the constructor's positions, landing in
        // the fields named synchronizationGuard and scheduler.
        return new DefaultTransportScheduler(executor, backendRegistry, guard, eventStore, scheduler);
    }
}
