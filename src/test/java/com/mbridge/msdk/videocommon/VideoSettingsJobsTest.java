/*
 * Tests the reward-video setting manager against a local JDK HTTP server. The server records every
 * request URI and replies with whatever `answer` holds at that moment, so a test can change the
 * reply between two calls. Setup starts the server, initialises the SDK and only then points the
 * analytics URL of the host config at the server. `await` polls a condition while draining the
 * main looper, since callbacks may be posted there.
 */
package com.mbridge.msdk.videocommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.videocommon.net.SettingCallback;
import com.mbridge.msdk.videocommon.setting.SettingManager;
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The reward-video settings (store, download, models) after the SDK's init, the setting server
 * being a local one that the settings host points at. Hidden keys are the decoders' markers.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingsJobsTest {
    private HttpServer server;
    /**
     * The handler thread appends to this list while the test thread reads it, hence the
     * synchronized wrapper.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile so the handler thread sees a reply the test thread set just before its next
     * request.
     */
    private volatile String answer = "{}";

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        MBridgeSDKFactory.getMBridgeSDK().init(new HashMap<>(), RuntimeEnvironment.getApplication());
        // The port is only known after binding, so the URL is built from `getAddress()`.
        DomainHostConfig.getInstance().setAnalyticsUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/setting");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 passes of 50 ms, about five seconds, idling the main looper each time so
        // posted callbacks run. It returns quietly on timeout, which is why callers assert
        // afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aUnitWithNoStoredSettingGetsTheDefaultForItsOrientationAndAsksTheServer() throws Exception {
        // Neither unit has a stored setting, so each gets the default for the orientation flag
        // passed (true here, false below): 5 and -1.
        VideoUnitSetting landscape = SettingManager.getInstance().getUnitSetting("app", "unit-land", true);
        VideoUnitSetting portrait = SettingManager.getInstance().getUnitSetting("app", "unit-port", false);
        assertEquals(5, landscape.getMaxBirth());
        assertEquals(-1, portrait.getMaxBirth());
        await(() -> requests.size() >= 2);
        // Repeated after `await`, because `await` itself never fails.
        assertTrue(requests.size() >= 2);
    }

    @Test
    public void aDownloadedUnitSettingIsTakenOnlyWithCampaigns() throws Exception {
        List<String> told = Collections.synchronizedList(new ArrayList<>());
        SettingCallback callback = new SettingCallback() {
            public void onSuccess(String message) {
                told.add("ok");
            }

            public void onFailed(String message) {
                told.add("failed " + message);
            }
        };
        // A reply whose marker key holds a non-empty list is accepted and the callback says "ok".
        answer = "{\"m_2#123\":[{\"m_2#234\":\"campaign-1\"}]}";
        SettingManager.getInstance().requestUnitSetting("app", "key", "unit-1", callback);
        await(() -> told.size() >= 1);
        // A reply without that key is refused, and the failure message is the marker "a_2#220".
        answer = "{\"other\":1}";
        SettingManager.getInstance().requestUnitSetting("app", "key", "unit-2", callback);
        await(() -> told.size() >= 2);
        assertEquals(List.of("ok", "failed a_2#220"), told);
    }

    @Test
    public void aUnitSettingIsReadFromItsFirstUnitEntry() {
        // One unit entry with its id, a count of 7 and a nested list whose first item holds 30.
        String item = "{\"m_2#64\":\"unit-1\",\"m_2#231\":7,\"StringDecoder#176\":[{\"m_2#100\":2,\"a_2#192\":30}]}";
        VideoUnitSetting setting = VideoUnitSetting.fromJson("{\"m_2#100\":[" + item + "]}");
        assertNotNull(setting);
        assertEquals(7, setting.getMaxBirth());
        // The 30 from the nested list's item is the head of the shortcode queue.
        assertEquals(Integer.valueOf(30), setting.getShortcodeQueue().peek());
        // An entry without the unit id key yields null, not a setting with defaults.
        assertNull(VideoUnitSetting.fromJson("{\"m_2#100\":[{\"m_2#231\":7}]}"));
    }
}
