/*
 * Schedules a transport context's work as a platform job (JobScheduler) for JobWorkService: one
 * job per backend, so a new schedule for the same context replaces the pending one. The job
 * waits the delta and the flags of the config's DEFAULT entry (the transport context names no
 * priority) and carries the backend name and attempt number.
 */
package work;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import persistence.EventStore;

import priority.Priority;

import transport.TransportContext;

public final class JobWorkScheduler implements WorkScheduler {
    private final Context context;
    private final EventStore eventStore;
    private final SchedulerConfig config;

    public JobWorkScheduler(Context context, EventStore eventStore, SchedulerConfig config) {
        this.context = context;
        this.eventStore = eventStore;
        this.config = config;
    }

    @Override
    public void schedule(TransportContext transportContext, int attemptNumber) {
        SchedulerConfig.ConfigValue value = config.getConfig(Priority.DEFAULT);
        PersistableBundle extras = new PersistableBundle();
        extras.putString("backendName", transportContext.getBackendName());
        extras.putInt("attemptNumber", attemptNumber);
        JobInfo job = new JobInfo.Builder(transportContext.getBackendName().hashCode(), new ComponentName(context, JobWorkService.class))
                .setMinimumLatency(value.getDelta())
                .setRequiresDeviceIdle(value.getFlags().contains(SchedulerConfig.Flag.DEVICE_IDLE))
                .setExtras(extras)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
