/*
 * Runs a critical section (such as storing an event and scheduling its work) under the guard.
 */
package synchronization;

import com.applovin.impl.CriticalSectionTask;

public interface SynchronizationGuard {
    void runCriticalSection(CriticalSectionTask task);
}
