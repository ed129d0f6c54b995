/*
 * Tests the video cache manager against an in-process JDK HTTP server bound to a free loopback
 * port. One path serves a fixed five-byte body and the other answers 404. `cache` registers a
 * one-campaign unit with the manager's singleton, records each listener outcome as a string,
 * starts the load and polls for a result. Tests compare that outcome, the unit's readiness and, on
 * success, the cached bytes.
 */
package com.mbridge.msdk.videocommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.videocommon.download.VideoDownloadManager;
import com.mbridge.msdk.videocommon.listener.VideoCacheListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A unit's campaign videos are cached from a local server, and the unit is told. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadJobsTest {
    /**
     * These five bytes are the whole response body, and the cached file must equal them byte for
     * byte.
     */
    private static final byte[] VIDEO = {1, 2, 3, 4, 5};
    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from `getAddress()`
        // wherever a URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            exchange.sendResponseHeaders(200, VIDEO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO);
            }
        });
        server.createContext("/missing.mp4", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * The test units get distinct ids ("unit-v", "unit-m") because the manager is a shared
     * singleton.
     */
    private List<String> cache(String unitId, String path) throws InterruptedException {
        CampaignEx campaign = new CampaignEx();
        campaign.setVideoUrlEncode("http://127.0.0.1:" + server.getAddress().getPort() + path);
        // Listener calls may come from a download thread, so outcomes go into a concurrent list.
        List<String> told = new CopyOnWriteArrayList<>();
        VideoDownloadManager manager = VideoDownloadManager.getInstance();
        // The same 94 is passed to `isReady` in the tests below.
        manager.createUnitCache(RuntimeEnvironment.getApplication(), unitId, Collections.singletonList(campaign), 94,
                new VideoCacheListener() {
                    public void onCacheSuccess(String unit) {
                        told.add("cached " + unit);
                    }

                    public void onCacheFailed(String unit, String message) {
                        told.add("failed " + unit + " " + message);
                    }
                });
        manager.load(unitId);
        // Polls at most 100 times 50 ms, about five seconds. On a timeout it returns an empty
        // list, which the callers' equality check then reports.
        for (int i = 0; i < 100 && told.isEmpty(); i++) {
            Thread.sleep(50);
        }
        return told;
    }

    @Test
    public void aUnitsVideosAreCachedAndTheUnitIsReady() throws Exception {
        // Checked before caching, so the later true result comes from this download.
        assertFalse(VideoDownloadManager.getInstance().isReady(94, "unit-v", false));
        assertEquals(List.of("cached unit-v"), cache("unit-v", "/video.mp4"));
        assertTrue(VideoDownloadManager.getInstance().isReady(94, "unit-v", false));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4";
        // The cached file lives in a directory under the app cache, named by `SameMD5.getMD5` of
        // the full video URL.
        File file = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "mbridge_video"), SameMD5.getMD5(url));
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aVideoTheServerDoesNotHaveLeavesTheUnitNotReady() throws Exception {
        // The failure message carries the HTTP status, and nothing is counted as cached.
        assertEquals(List.of("failed unit-m http 404"), cache("unit-m", "/missing.mp4"));
        assertFalse(VideoDownloadManager.getInstance().isReady(94, "unit-m", false));
    }
}
