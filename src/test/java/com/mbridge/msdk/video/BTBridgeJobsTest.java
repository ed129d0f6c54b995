/*
 * Tests the BT bridge end to end under Robolectric. Each test builds a request with call(), passes
 * it to the page's JS interface, runs the main looper, and decodes the Base64 answer that the
 * bridge evaluates back into the page. Setup initialises the SDK with an app id and gives a new
 * page a rid before any call is made. The tests check the codes, ids and messages in the answers.
 * Some also prepare or observe a database row, a cache file, or requests reaching a local HTTP
 * server.
 */
package com.mbridge.msdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.mbridge.msdk.Loopers;
import com.mbridge.msdk.LocalServer;
import com.mbridge.msdk.foundation.db.DatabaseManager;
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.m_2;
import strings.StringDecoder;

/**
 * The BT bridge as a page uses it: a call to the WindVane web view's JS interface goes through
 * the dispatcher and VideoComponent to the BTComponentBridge handler, whose answer comes back to
 * the page. The keys are hidden strings: the same calls give the same markers.
 */
@RunWith(RobolectricTestRunner.class)
public class BTBridgeJobsTest {
    /**
     * This one shared empty array is the second argument of every decoder call in the file.
     */
    private static final byte[] NO = new byte[0];
    /**
     * A new page is created for each test, so answers from an earlier test never show up as the
     * last evaluated script.
     */
    private WindVaneWebView page;

    @Before
    public void startSdkAndPage() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The same app id is stored under two separately decoded keys.
        Map<String, Object> keys = new HashMap<>();
        keys.put(m_2.b(54, NO), "app-1");
        keys.put(decoder.StringDecoder.decode(73, NO), "app-1");
        MBridgeSDKFactory.getMBridgeSDK().init(keys, ctx);
        page = new WindVaneWebView(ctx);
        page.setRid("rid-1");
    }

    /** The page calls method of the BT module with one parameter; returns the answer it got. */
    private JSONObject call(String method, Object param) throws Exception {
        // The request holds a fixed module pair, the method name, an array that wraps the single
        // parameter, and a nested object holding 7.
        JSONObject request = new JSONObject()
                .put(StringDecoder.decode(234, NO), StringDecoder.decode(251, NO))
                .put(StringDecoder.decode(79, NO), method)
                .put(m_2.b(176, NO), new JSONArray().put(param))
                .put(m_2.b(251, NO), new JSONObject().put(m_2.b(250, NO), 7));
        // The interface is fetched from the shadow by JS_NAME, which is the name the page itself
        // would call it by.
        WindVaneWebView.PageCalls calls =
                (WindVaneWebView.PageCalls) shadowOf(page).getJavascriptInterface(WindVaneWebView.PageCalls.JS_NAME);
        // The callback id "cb-7" must come back as the first argument of onResult, and the
        // assertion below checks that.
        calls.call("cb-7", request.toString());
        // Runs the queued main-looper work so the answer has been evaluated into the page before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:window.WindVane&&window.WindVane.onResult(\"cb-7\",\""));
        // The answer is the second quoted argument: for onResult("cb-7","eyJ9"); the text between
        // the first ," and the last "); is eyJ9.
        String b64 = js.substring(js.indexOf(",\"") + 2, js.lastIndexOf("\");"));
        return new JSONObject(new String(Base64.decode(b64, Base64.NO_WRAP)));
    }

    @Test
    public void aPageCreatesALayoutAndGetsItsIdsInTurn() throws Exception {
        JSONObject param = new JSONObject().put(StringDecoder.decode(161, NO), "unit-1")
                .put(m_2.b(1, NO), new JSONObject().put(StringDecoder.decode(160, NO), 0));
        JSONObject first = call("createLayout", param);
        JSONObject second = call("createLayout", param);
        assertEquals(0, first.getInt(StringDecoder.decode(225, NO)));
        int id = Integer.parseInt(first.getJSONObject(StringDecoder.decode(140, NO)).getString(StringDecoder.decode(117, NO)));
        // Ids come from a counter that continues across calls: if the first layout gets 10001, the
        // second must get 10002.
        assertTrue(id > 10000);
        assertEquals(String.valueOf(id + 1), second.getJSONObject(StringDecoder.decode(140, NO)).getString(StringDecoder.decode(117, NO)));
    }

    @Test
    public void anUnknownMethodIsAnsweredWithTheFailureCode() throws Exception {
        JSONObject answer = call("noSuchMethod", new JSONObject());
        // An unknown method is answered with code 1 under a different key, and its message echoes
        // the method name.
        assertEquals(1, answer.getInt(m_2.b(138, NO)));
        assertEquals("noSuchMethod", answer.getString(StringDecoder.decode(239, NO)));
    }

    @Test
    public void aVideoViewIsCreatedButNotFoundAgainToShowOrTearDown() throws Exception {
        JSONObject created = call("createVideoView", new JSONObject().put(StringDecoder.decode(142, NO), "unit-1")
                .put(m_2.b(1, NO), new JSONObject().put(m_2.b(247, NO), new JSONObject())));
        assertEquals(0, created.getInt(StringDecoder.decode(225, NO)));
        String id = created.getJSONObject(StringDecoder.decode(140, NO)).getString(StringDecoder.decode(117, NO));

        // the view registry's key is built with one hidden separator and looked up with another
        JSONObject shown = call("showView", new JSONObject().put(m_2.b(119, NO), "unit-1")
                .put(StringDecoder.decode(80, NO), id).put(StringDecoder.decode(127, NO), new JSONObject()));
        // showView fails with code 1 and a fixed message on the id that was created just before.
        assertEquals(1, shown.getInt(m_2.b(138, NO)));
        assertEquals(StringDecoder.decode(240, NO), shown.getString(StringDecoder.decode(239, NO)));
        JSONObject destroyed = call("destroyContainers", new JSONObject().put(m_2.b(165, NO), "unit-1")
                .put(m_2.b(97, NO), new JSONObject()));
        // destroyContainers for the same unit answers with a different fixed message.
        assertEquals(m_2.b(172, NO), destroyed.getString(StringDecoder.decode(239, NO)));
    }

    @Test
    public void aWebViewIsPreloadedForThePageAndAnswered() throws Exception {
        // The preload parameter carries a small HTML body, and the answer is code 0.
        JSONObject answer = call("preloadWebView", new JSONObject().put(m_2.b(52, NO), "unit-1")
                .put(StringDecoder.decode(211, NO), new JSONObject().put(m_2.b(197, NO), "<p>ad</p>")));
        assertEquals(0, answer.getInt(StringDecoder.decode(225, NO)));
    }

    @Test
    public void theResourceStatusComesFromTheRecordsAndTheFiles() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A real one-byte file in the cache dir, so the second status entry can be resolved from
        // the file system.
        File file = new File(ctx.getCacheDir(), "res.js");
        Files.write(file.toPath(), "x".getBytes());
        // INSERT OR REPLACE keeps the row unique under id res-1, whatever the table already holds,
        // with size 42, path /data/res-1 and state 5.
        DatabaseManager.getInstance(ctx).getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO resource_record (id, path, size, state) VALUES (?, ?, ?, ?)",
                new Object[]{"res-1", "/data/res-1", 42, 5});
        // The first entry names the database id with the value 1, and the second names the file
        // path with the value 3.
        JSONArray resources = new JSONArray()
                .put(new JSONObject().put(m_2.b(142, NO), "res-1").put(StringDecoder.decode(195, NO), 1))
                .put(new JSONObject().put(m_2.b(142, NO), file.getPath()).put(StringDecoder.decode(195, NO), 3));
        JSONObject answer = call("queryResourceStatus", new JSONObject().put(StringDecoder.decode(121, NO), resources));

        assertEquals(0, answer.getInt(m_2.b(3, NO)));
        // Status entries come back in request order, and each one is keyed by the id or path it
        // was asked about.
        JSONArray status = answer.getJSONArray(StringDecoder.decode(181, NO));
        JSONObject record = status.getJSONObject(0).getJSONObject("res-1");
        assertEquals(42, record.getInt(m_2.b(32, NO)));
        assertEquals("/data/res-1", record.getString(m_2.b(106, NO)));
        // The record entry returns the stored size 42 and path, plus a field equal to 1.
        assertEquals(1, record.getInt(StringDecoder.decode(136, NO)));
        // For the file entry the answer is a decoded prefix followed by the file path.
        assertEquals(m_2.b(73, NO) + file.getPath(), status.getJSONObject(1).getJSONObject(file.getPath()).getString(m_2.b(87, NO)));
    }

    @Test
    public void thePagesClickUrlsAreFiredAndThePageIsAnswered() throws Exception {
        // The server answers with an empty body and is closed when the try block ends.
        try (LocalServer server = new LocalServer("")) {
            // Unlike the other calls, the parameter is a JSON array serialised to a string, with
            // one entry holding a URL and 0.
            String urls = new JSONArray().put(new JSONObject().put(m_2.b(86, NO), server.url() + "click")
                    .put(m_2.b(183, NO), 0)).toString();
            JSONObject answer = call("sendClickUrls", urls);
            assertEquals(0, answer.getInt(StringDecoder.decode(225, NO)));
            // The click request is sent after the answer, so the test polls until the server has
            // recorded it.
            assertTrue(Loopers.waitFor(() -> !server.requests.isEmpty()));
            // The bridge appends a query parameter to the page's click URL before it requests it.
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /click?m_2%2313="));
        }
    }
}
