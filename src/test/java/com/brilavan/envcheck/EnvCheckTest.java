/*
 * Runs the environment checks under Robolectric, where none of them should report anything. It
 * also exercises two hooks: the file observers that mark the screen as recorded, and the
 * traceroute report sent to statistics. The statistics test swaps a RecordingTj into the static
 * ManagerService.TjManagerServiceImp. The original value is captured when the test instance is
 * built and is put back after each test, so the swap does not leak into other tests.
 */
package com.brilavan.envcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.FileObserver;

import com.brilavan.core.RecordingTj;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.router.service.TjManagerService;
import com.brilavan.core.common.utils.MMKVUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EnvCheckTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final RecordingTj tj = new RecordingTj();
    private final TjManagerService started = ManagerService.TjManagerServiceImp;

    @After
    public void startedTj() {
        ManagerService.TjManagerServiceImp = started;
    }

    @Test
    public void checksOfThisDeviceFindNothing() throws Exception {
        assertFalse(AntiUtil.checkRoot());
        assertFalse(AntiUtil.checkXposed());
        assertFalse(AntiUtil.checkFrida());
        assertFalse(AntiUtil.checkAccessibilityEnabled(app));
        // the start ran AntiUtil.init: its worker keeps the Wi-Fi level (no Wi-Fi under Robolectric)
        for (int i = 0; i < 50 && MMKVUtils.getInt("a_2#107", 0) == 0; i++) Thread.sleep(100);
        // The polling above gives the worker up to five seconds (50 rounds of 100 ms) to store a
        // nonzero level before it is compared with NO_WIFI.
        assertEquals(WifiCheckUtil.ERROR_LEVEL.NO_WIFI.getLevel(), MMKVUtils.getInt("a_2#107", 0));
    }

    @Test
    public void aModifiedRecordingFileMarksTheScreenAsRecorded() {
        // An ACCESS event is not a modification, so the record flag must still be false
        // afterwards.
        new PathModifyObserver(app.getCacheDir().getPath()).onEvent(FileObserver.ACCESS, "x.mp4");
        assertFalse(AntiUtil.checkIsRecord());
        // A MODIFY event on an .mp4 name then sets the flag. The two asserts depend on running in
        // this order within one test.
        new FileModifyObserver(new File(app.getCacheDir(), "rec")).onEvent(FileObserver.MODIFY, "x.mp4");
        assertTrue(AntiUtil.checkIsRecord());
    }

    @Test
    public void tracerouteReportsItsHopsToStatistics() {
        ManagerService.TjManagerServiceImp = tj;
        FakeTraceroute.getInstance().checkTraceRoute(app, "127.0.0.1"); // the probe command is hidden: no hops
        // lastIndexOf picks the most recent report with that name. If none was logged, at is -1
        // and the get below throws.
        int at = tj.names.lastIndexOf("a_2#5");
        // An empty hop list reaches statistics as the string [].
        assertEquals("[]", tj.events.get(at).get("m_2#166"));
    }
}
