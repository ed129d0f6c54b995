/*
 * Told once an event has been scheduled: error is null on success, else what went wrong.
 */
package callback;

public interface ScheduleCallback {
    void onSchedule(Exception error);
}
