/*
 * Builds a TransportScheduler through DefaultTransportSchedulerFactory with every dependency given
 * as a lambda. It then schedules one event for a registered backend name and one for an unknown
 * name. The executor and the guard run work inline on the calling thread. The store, the callbacks
 * and the pending jobs can therefore be checked as soon as schedule returns.
 */
package scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import backends.BackendRegistry;
import backends.TransportBackend;
import com.applovin.impl.CriticalSectionTask;
import persistence.EventStore;
import synchronization.SynchronizationGuard;
import time.ConfigClockProvider;
import time.WorkClockProvider;
import transport.Event;
import transport.TransportContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class DefaultTransportSchedulerTest {

    @Test
    public void schedulesAnEventThroughItsBackendAndTellsTheCallback() {
        Context context = RuntimeEnvironment.getApplication();
        Event decorated = new Event();
        // The backend returns the same decorated event for any input, so the store must hold that
        // object, not the event passed to schedule.
        TransportBackend backend = event -> decorated;
        // Only the name "cct" resolves to a backend; any other name gives null.
        BackendRegistry registry = name -> "cct".equals(name) ? backend : null;
        List<Event> stored = new ArrayList<>();
        EventStore store = (transportContext, event) -> stored.add(event);
        Executor executor = Runnable::run;
        // The guard hands each critical section to CriticalSectionTask::run.
        SynchronizationGuard guard = CriticalSectionTask::run;
        BackendFactory work = new BackendFactory(() -> context, () -> store,
                new SchedulingConfigFactory(new ConfigClockProvider()), new WorkClockProvider());
        TransportScheduler scheduler = (TransportScheduler) new DefaultTransportSchedulerFactory(
                () -> executor, () -> registry, work, () -> store, () -> guard).get();

        List<Exception> told = new ArrayList<>();
        // The callback gets null on success and an IllegalArgumentException for the unknown name;
        // that second event is neither stored nor given a job.
        scheduler.schedule(new Event(), new TransportContext("cct"), told::add);
        scheduler.schedule(new Event(), new TransportContext("none"), told::add);

        assertEquals(Collections.singletonList(decorated), stored);
        assertNull(told.get(0));
        assertTrue(told.get(1) instanceof IllegalArgumentException);
        // Exactly one job is pending: the one for cct, with a minimum latency of 30000 ms and
        // extras holding the backend name and attempt number 1.
        List<JobInfo> jobs = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(30000L, jobs.get(0).getMinLatencyMillis());
        assertEquals("cct", jobs.get(0).getExtras().getString("backendName"));
        assertEquals(1, jobs.get(0).getExtras().getInt("attemptNumber"));
    }
}
