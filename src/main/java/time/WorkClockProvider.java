/*
 * Provides the monotonic clock (time since boot) for the work scheduler.
 */
package time;

import android.os.SystemClock;

import provider.Provider;

public final class WorkClockProvider implements Provider<Clock> {
    @Override
    public Clock get() {
        return SystemClock::elapsedRealtime;
    }
}
