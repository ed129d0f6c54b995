/*
 * Checks two small pieces on their own. The first test shows that VideoSignalImpl accepts calls
 * and returns fixed default answers. The second shows that ForwardingReportListener passes each
 * report on to a BtModuleListener, adding the unit id it was built with.
 */
package com.mbridge.msdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mbridge.msdk.video.bt.module.listener.BtModuleListener;
import com.mbridge.msdk.video.bt.module.orglistener.ForwardingReportListener;
import com.mbridge.msdk.video.signal.impl.VideoSignalImpl;
import com.mbridge.msdk.videocommon.entity.UnitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The default video signal and the BT module's report forwarding. */
@RunWith(RobolectricTestRunner.class)
public class VideoSignalAndListenerJobsTest {

    @Test
    public void theDefaultVideoSignalOnlyLogsAndAnswersItsDefaults() {
        VideoSignalImpl signal = new VideoSignalImpl();
        // These calls only have to return without throwing, because nothing they do is asserted.
        signal.showVideoLocation(1, 2, 3, 4, 5, 6, 7, 8, 9);
        signal.soundOperate(1, 1, "x");
        assertFalse(signal.isH5Canvas());
        // The default progress is a fixed marker string, not a number.
        assertEquals("m_2#161", signal.getCurrentProgress());
        assertEquals(0, signal.getBorderViewTop());
    }

    @Test
    public void theModuleListenerIsToldEachReportWithItsUnit() {
        List<String> told = new ArrayList<>();
        // Each callback is recorded as a short string so the whole forwarded sequence can be
        // compared at once; onWarning is never triggered.
        BtModuleListener module = new BtModuleListener() {
            public void onLoadFailed(String unitId) {
                told.add("loadFailed " + unitId);
            }

            public void onRenderError(String unitId, String message, String detail) {
                told.add("renderError " + unitId + " " + message);
            }

            public void onStatusChanged(String unitId, boolean status, UnitConfig config) {
                told.add("status " + unitId + " " + status);
            }

            public void onRenderSuccess(String unitId, String detail) {
                told.add("rendered " + unitId);
            }

            public void onPlayEvent(String unitId, String message, String detail) {
                told.add("play " + unitId + " " + message);
            }

            public void onWarning(String unitId, String message, String detail) {
                told.add("warning " + unitId);
            }

            public void onFailure(String unitId, int code, String message, String detail) {
                told.add("failure " + unitId + " " + code);
            }
        };
        // The unit id is fixed when the listener is built, and every forwarded call carries it
        // instead of whatever unit argument the report had.
        ForwardingReportListener listener = new ForwardingReportListener(module, "unit-1");
        // Even with a null unit id the report arrives as "loadFailed unit-1".
        listener.onLoadFailed(null);
        listener.onRenderError("bad", "d");
        listener.onStatusChanged(null, true, null);
        listener.onRenderSuccess(null, "d");
        // The boolean is dropped: onPlayEvent(true, "started", "d") arrives as "play unit-1
        // started".
        listener.onPlayEvent(true, "started", "d");
        listener.onFailure(3, "m", "d");
        // The list must match exactly and in call order, so any extra forwarded call, such as a
        // warning, fails the test.
        assertEquals(List.of("loadFailed unit-1", "renderError unit-1 bad", "status unit-1 true",
                "rendered unit-1", "play unit-1 started", "failure unit-1 3"), told);
    }
}
