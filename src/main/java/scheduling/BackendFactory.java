/*
 * Injection factory that builds a new JobWorkScheduler from a context, an event store and a
 * scheduler configuration on each get() call.
 */
package scheduling;

import android.content.Context;

import inject.Factory;

import persistence.EventStore;

import provider.Provider;

import time.Clock;
import time.WorkClockProvider;

import work.JobWorkScheduler;
import work.SchedulerConfig;

public final class BackendFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<EventStore> storeProvider;
    private final Provider<SchedulerConfig> configProvider;
    private final Provider<Clock> clockProvider;

    /**
     * configProvider is a SchedulingConfigFactory, so each get() here also builds a fresh
     * SchedulerConfig.
     */
    public BackendFactory(Provider contextProvider, Provider storeProvider, SchedulingConfigFactory configProvider, WorkClockProvider clockProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.configProvider = configProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        Context context = contextProvider.get();
        EventStore store = storeProvider.get();
        SchedulerConfig config = configProvider.get();
        Clock clock = clockProvider.get();
        return new JobWorkScheduler(context, store, config);
    }
}
