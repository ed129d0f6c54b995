/*
 * The platform job that JobWorkScheduler schedules for a transport context. The uploader that
 * would send the context's stored events is not in the first commit, so the job ends when it
 * starts.
 */
package work;

import android.app.job.JobParameters;
import android.app.job.JobService;

public final class JobWorkService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
