/*
 * Checks two crash-reporting paths under Robolectric. The first is that the installed
 * uncaught-exception handler hands a crash on to the handler that was the default before it. The
 * second is that the watchdog thread reports the main thread once that thread stops answering. The
 * second test drives the main looper and the shadow clock by hand, so the main thread only answers
 * the watchdog's ticks when the test idles the looper.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mbridge.msdk.foundation.same.report.crashreport.AnrWatchdog;
import com.mbridge.msdk.foundation.same.report.crashreport.CrashCallback;
import com.mbridge.msdk.foundation.same.report.crashreport.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void anUncaughtCrashGoesOnToTheAppsHandlerOnce() {
        // The default handler is process-wide, so it is saved here and put back in the finally
        // block. Without that, the counting lambda and the installed handler would carry over into
        // later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        AtomicInteger forwarded = new AtomicInteger();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.incrementAndGet());
        try {
            CrashHandler.getInstance(RuntimeEnvironment.getApplication()).install();
            // After install the default handler is the SDK's own, so this call goes through it. A
            // count of exactly 1 shows that it forwards to the lambda set above once, neither zero
            // times nor twice.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("app"));
            assertEquals(1, forwarded.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void theWatchdogReportsABlockedMainThreadWithItsStack() {
        List<String> calls = new CopyOnWriteArrayList<>();
        AnrWatchdog.getInstance().configure(100, new CrashCallback() {
            @Override public void onCrashStart() { calls.add("responsive"); }
            @Override public void onCrash(String error, StackTraceElement[] trace) { calls.add("anr " + (trace.length > 0)); }
        }).start();
        // the main thread answers ticks while the looper runs, and is blocked while only time passes
        for (int i = 0; i < 200 && !calls.contains("responsive"); i++) {
            // Idling runs whatever the watchdog posted to the main looper, which is what lets
            // onCrashStart fire. Each pass moves the shadow clock by 150, more than the 100 given
            // to configure, and the real 20 ms sleep gives the watchdog thread time to run.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowSystemClock.advanceBy(Duration.ofMillis(150));
            sleep();
        }
        assertTrue(calls.toString(), calls.contains("responsive"));
        // Here the looper is never idled, so posted ticks go unanswered while the clock keeps
        // moving. Up to 200 passes are allowed before the "anr true" entry, which means a
        // non-empty stack, must appear.
        for (int i = 0; i < 200 && !calls.contains("anr true"); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(150));
            sleep();
        }
        assertTrue(calls.toString(), calls.contains("anr true"));
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }
}
