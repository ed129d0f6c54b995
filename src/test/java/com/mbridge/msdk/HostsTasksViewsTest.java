/*
 * Covers three areas. The first test checks how monitor settings held for an app become host and
 * port values in the host config and start a tracker. The second checks how the task executor
 * reports task states and cancels tasks that are still waiting. The third checks how attribute
 * sets are applied to views built in code. The first and third tests need the SDK started through
 * MBridgeSDKTest.start.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.TextView;

import com.mbridge.msdk.dycreator.utils.ViewAttributeApplier;
import com.mbridge.msdk.dycreator.utils.ViewUtils;
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig;
import com.mbridge.msdk.foundation.same.task.ManagedTask;
import com.mbridge.msdk.foundation.same.task.TaskExecutor;
import com.mbridge.msdk.setting.NetworkSettings;
import com.mbridge.msdk.setting.AppSetting;
import com.mbridge.msdk.setting.SettingManager2;
import com.mbridge.msdk.tracker.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;


@RunWith(RobolectricTestRunner.class)
public class HostsTasksViewsTest {

    @Test
    public void monitorSettingsPointTheMonitorReportsAtTheirHostAndStartThem() {
        MBridgeSDKTest.start();
        // The monitor and spare-host changes below are made on the settings object loaded back
        // here, and nothing is saved again before applySettings runs.
        SettingManager2.getInstance().saveSettings("app-1", new AppSetting().toJson());
        AppSetting settings = SettingManager2.getInstance().loadSettings("app-1");
        NetworkSettings monitor = new NetworkSettings();
        monitor.setPrimaryUrl("http://127.0.0.1:9/");
        // The test expects the backup URL to come out as the TCP monitor host, and the buffer
        // size, 9, as the monitor port.
        monitor.setBackupUrl("127.0.0.1");
        monitor.setBufferSize(9);
        settings.setMonitorSetting(monitor);
        settings.setSpareSettingHost("http://127.0.0.1:8/");

        DomainHostConfig hosts = DomainHostConfig.getInstance();
        hosts.applySettings();
        // Applying twice checks that the spare host is added only once: the filter below must
        // count exactly one copy of it.
        hosts.applySettings();
        assertEquals("127.0.0.1", hosts.getTcpMonitorHost());
        assertEquals(9, hosts.getMonitorPort());
        assertEquals("http://127.0.0.1:8/", hosts.getSettingHost());
        assertEquals(1, hosts.getSpareSettingHosts().stream().filter("http://127.0.0.1:8/"::equals).count());
        boolean monitorStarted = false;
        // Keeps the started flag of the last non-null tracker whose app id matches the marker, so
        // the test fails if no such tracker exists or it is not started.
        for (Tracker t : Tracker.getAllTrackers()) {
            if (t != null && t.getAppId().equals(com.mbridge.msdk.tracker.strings.StringDecoder.decode(65, new byte[0]))) monitorStarted = t.isStarted();
        }
        assertTrue(monitorStarted);
    }

    @Test
    public void theTaskExecutorRunsManagedTasksToTheEnd() {
        List<ManagedTask.TaskState> states = new CopyOnWriteArrayList<>();
        List<String> work = new CopyOnWriteArrayList<>();
        new TaskExecutor(RuntimeEnvironment.getApplication()).executeWithListener(new ManagedTask() {
            @Override public void work() { work.add("done"); }
        }, states::add);
        // The listener must see RUNNING first and FINISHED at some later point. waitFor idles the
        // main looper while it polls, in case states are posted there.
        assertTrue(Loopers.waitFor(() -> states.contains(ManagedTask.TaskState.FINISHED)));
        assertEquals(ManagedTask.TaskState.RUNNING, states.get(0));
        assertEquals("done", work.get(0));

        // cancelAll reaches each waiting task, though each one leaves the register as it is cancelled
        TaskExecutor executor = new TaskExecutor(RuntimeEnvironment.getApplication());
        CountDownLatch release = new CountDownLatch(1);
        // Both tasks share one latch, so each blocks in work until the single countDown after
        // cancelAll. Releasing the latch first would let the tasks finish instead of being
        // cancelled.
        List<ManagedTask> waiting = List.of(new Waiting(release), new Waiting(release));
        waiting.forEach(executor::execute);
        executor.cancelAll();
        release.countDown();
        for (ManagedTask task : waiting) assertEquals(ManagedTask.TaskState.CANCELED, task.getState());
    }

    /**
     * A task whose work blocks until its latch is released. An interrupt is swallowed, so work
     * simply returns.
     */
    private static class Waiting extends ManagedTask {
        private final CountDownLatch release;
        Waiting(CountDownLatch release) { this.release = release; }
        @Override public void work() {
            try { release.await(); } catch (InterruptedException ignored) { }
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dynamicViewAttributesAreApplied() {
        MBridgeSDKTest.start();
        // padding sets all four sides to 10px, and paddingTop then overrides only the top with 4,
        // so left and bottom stay at 10.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.padding, "10px")
                .addAttribute(android.R.attr.paddingTop, "4px")
                .build();
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        ViewAttributeApplier.applyAttributes(view, attrs);
        assertEquals(10, view.getPaddingLeft());
        assertEquals(4, view.getPaddingTop());
        assertEquals(10, view.getPaddingBottom());
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        ViewAttributeApplier.applyAttributes(grid, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.verticalSpacing, "30px").build());
        assertEquals(30, grid.getVerticalSpacing()); // pixels, as the screen is xhdpi
        // 1 divided by 3 is 0.333…; kept to 2 decimal places it is 0.33, compared here with zero
        // tolerance.
        assertEquals(0.33, ViewUtils.divide(1, 3, 2), 0.0);
    }
}
