/*
 * Builds the scheduler configuration that maps priorities to a delta and flags. DEFAULT gets a
 * delta of 30000, HIGHEST 1000, and VERY_LOW 86400000 with the DEVICE_IDLE flag. All entries share
 * the clock taken from the injected provider.
 */
package scheduling;

import inject.Factory;

import priority.Priority;

import provider.Provider;

import time.Clock;
import time.ConfigClockProvider;

import work.SchedulerConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public final class SchedulingConfigFactory implements Factory {
    private final Provider<Clock> clock;

    /**
     * The ConfigClockProvider is kept as the Provider of Clock and is read once on each get()
     * call.
     */
    public SchedulingConfigFactory(ConfigClockProvider clockProvider) {
        clock = clockProvider;
    }

    @Override
    public final Object get() {
        Clock clock = this.clock.get();
        SchedulerConfig.Builder builder = new SchedulerConfig.Builder();
        Priority defaultPriority = Priority.DEFAULT;
        SchedulerConfig.ConfigValue.Builder configBuilder = SchedulerConfig.ConfigValue.builder();
        configBuilder.setDelta(30000L);
        configBuilder.useDefaults();
        builder.addConfig(defaultPriority, configBuilder.build());
        Priority highestPriority = Priority.HIGHEST;
        SchedulerConfig.ConfigValue.Builder highestConfigBuilder = SchedulerConfig.ConfigValue.builder();
        highestConfigBuilder.setDelta(1000L);
        highestConfigBuilder.useDefaults();
        builder.addConfig(highestPriority, highestConfigBuilder.build());
        Priority veryLowPriority = Priority.VERY_LOW;
        SchedulerConfig.ConfigValue.Builder veryLowConfigBuilder = SchedulerConfig.ConfigValue.builder();
        veryLowConfigBuilder.setDelta(86400000L);
        veryLowConfigBuilder.useDefaults();
        // Only VERY_LOW carries a flag; the set is wrapped as unmodifiable, so the built config's
        // flags cannot be changed through it.
        SchedulerConfig.Flag[] conditions = {SchedulerConfig.Flag.DEVICE_IDLE};
        veryLowConfigBuilder.setFlags(Collections.unmodifiableSet(new HashSet<>(Arrays.asList(conditions))));
        builder.addConfig(veryLowPriority, veryLowConfigBuilder.build());
        builder.setClock(clock);
        return builder.build();
    }
}
