/*
 * Provides the wall-time clock that the scheduler configuration keeps.
 */
package time;

import provider.Provider;

public final class ConfigClockProvider implements Provider<Clock> {
    @Override
    public Clock get() {
        return System::currentTimeMillis;
    }
}
