/*
 * The scheduler's settings: for each priority, how long its work waits (delta, in ms) and the
 * conditions (flags) it waits for; and the clock the settings go with.
 */
package work;

import priority.Priority;

import time.Clock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Built only through Builder. getConfig looks a priority up in the map and gives null for a
 * priority that was never added. JobWorkScheduler reads only the DEFAULT entry, so that entry must
 * be present.
 */
public final class SchedulerConfig {
    public enum Flag {
        DEVICE_IDLE
    }

    /**
     * Holds one ConfigValue per priority; adding the same priority twice keeps the last value.
     */
    private final Map<Priority, ConfigValue> values;
    private final Clock clock;

    private SchedulerConfig(Map<Priority, ConfigValue> values, Clock clock) {
        this.values = values;
        this.clock = clock;
    }

    public ConfigValue getConfig(Priority priority) {
        return values.get(priority);
    }

    public static final class Builder {
        private final Map<Priority, ConfigValue> values = new HashMap<>();
        /**
         * Stays null unless setClock is called, and build() passes it on as it is.
         */
        private Clock clock;

        public Builder addConfig(Priority priority, ConfigValue value) {
            values.put(priority, value);
            return this;
        }

        public Builder setClock(Clock clock) {
            this.clock = clock;
            return this;
        }

        public SchedulerConfig build() {
            return new SchedulerConfig(values, clock);
        }
    }

    public static final class ConfigValue {
        private final long delta;
        private final Set<Flag> flags;

        /**
         * Private, so values come only through ConfigValue.Builder.
         */
        private ConfigValue(long delta, Set<Flag> flags) {
            this.delta = delta;
            this.flags = flags;
        }

        public long getDelta() {
            return delta;
        }

        public Set<Flag> getFlags() {
            return flags;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            /**
             * delta defaults to 0 and flags to null, and build() passes both on unchanged, so
             * useDefaults() before build() is what turns missing flags into an empty set. For
             * example, builder().setDelta(30000).useDefaults().build() gives delta 30000 and no
             * flags, which JobWorkScheduler turns into a 30-second minimum latency without
             * requiring device idle.
             */
            private long delta;
            private Set<Flag> flags;

            public Builder setDelta(long delta) {
                this.delta = delta;
                return this;
            }

            /** Fills what is not set yet with the defaults: no flags. */
            public Builder useDefaults() {
                // Order matters: setFlags before this call keeps the chosen set, while setFlags
                // after it replaces the empty set.
                if (flags == null) {
                    flags = Collections.emptySet();
                }
                return this;
            }

            public Builder setFlags(Set<Flag> flags) {
                this.flags = flags;
                return this;
            }

            public ConfigValue build() {
                return new ConfigValue(delta, flags);
            }
        }
    }
}
