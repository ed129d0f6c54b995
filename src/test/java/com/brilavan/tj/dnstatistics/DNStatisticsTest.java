/*
 * Tests the statistics internals after the SDK start: the stored event counter, kept custom and
 * common parameters, the report timer, gzip of upload bodies, the thread pool, the HTTP helpers,
 * the IP fallback upload and the event database helper. Each test first waits in
 * TJManagerTest.statisticsQuiet so start tasks are not holding the statistics lock. Stored values
 * are read back through MMKVUtils under keys from m_2.b, and the network tests run a
 * com.sun.net.httpserver server on a free localhost port and stop it in finally.
 */
package com.brilavan.tj.dnstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.tj.TJManager;
import com.brilavan.tj.dnstatistics.business.DNDataReprotManager;
import com.brilavan.tj.dnstatistics.business.DNLogicManager;
import com.brilavan.tj.dnstatistics.db.DatabaseHelper;
import com.brilavan.tj.dnstatistics.utils.DNDataUtils;
import com.brilavan.tj.dnstatistics.utils.DNHttpsUtils;
import com.brilavan.tj.dnstatistics.utils.DNOKHttpUtils;
import com.brilavan.tj.dnstatistics.utils.DNThreadPools;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.m_2;

@RunWith(RobolectricTestRunner.class)
public class DNStatisticsTest {

    @Before
    public void quiet() throws InterruptedException {
        com.brilavan.tj.TJManagerTest.statisticsQuiet();
    }
    private static final byte[] NONE = new byte[]{};

    @Test
    public void eventsPageEventsAndUnmappedAdEventsAreEachCounted() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        String counter = m_2.b(111, NONE);
        // Read once the counter has stopped changing, so counts from the start's own events do not
        // fall between before and the assert.
        int before = quietCount(counter);

        TJManager.getInstance().event(context, "level_up", Collections.singletonMap("level", "3"));
        TJManager.getInstance().onPageStart("shop");
        DNLogicManager.getInstance().trackAdEevents("unknown_action", new HashMap<>(Collections.singletonMap("k", "v")));

        // One event call, one page start and one ad event with an unmapped action each add one,
        // giving before + 3.
        assertEquals(before + 3, MMKVUtils.getInt(counter, 0));
    }

    @Test
    public void customCommonAndAccountParametersAreKeptAndSaved() {
        TJManager.getInstance().trackCustomParameter("{\"vip\":3}");
        TJManager.getInstance().trackCommonParameter(Collections.singletonMap("ab", "group_b"));
        TJManager.getInstance().setAccountId("user-1");

        // The custom parameter is parsed from JSON, so vip is kept as the number 3, not the
        // string.
        assertEquals(3, DNDataUtils.getInstance().gameCustomKVMap.get("vip"));
        assertEquals("group_b", DNDataUtils.getInstance().commonFieldMap.get("ab"));
        // The common parameters are also saved as one string in MMKV, so group_b appears inside
        // it; the account id is saved as given.
        assertTrue(MMKVUtils.getString(m_2.b(136, NONE), "").contains("group_b"));
        assertEquals("user-1", MMKVUtils.getString(m_2.b(150, NONE), ""));
    }

    @Test
    public void theReportTickRunsEveryGapSeconds() throws Exception {
        MMKVUtils.putInt(m_2.b(77, NONE), 1);
        // the pre-init events the tick moves into the store: none
        MMKVUtils.putString(m_2.b(192, NONE), "{}");
        MMKVUtils.putString(m_2.b(67, NONE), "pending");
        // Stopping and starting again makes the timer pick up the values stored just above.
        DNDataReprotManager.getInstance().stopTimer();
        DNDataReprotManager.getInstance().startTimer();

        // Polls up to 40 times at 100 ms, about 4 s, for the tick to empty the pending value; the
        // assert after the loop fails if it never did.
        for (int i = 0; i < 40 && !MMKVUtils.getString(m_2.b(67, NONE), "").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("", MMKVUtils.getString(m_2.b(67, NONE), ""));
        // Stopped again so the timer does not keep running after the test.
        DNDataReprotManager.getInstance().stopTimer();
    }

    @Test
    public void uploadBodiesAreGzippedAndUnzippedBack() {
        // encodeData gzips the body and unGZip reverses it, so the UTF-8 round trip gives back the
        // same JSON.
        byte[] packed = DNDataUtils.getInstance().encodeData("{\"e\":1}");
        assertEquals("{\"e\":1}", new String(DNDataUtils.unGZip(packed), StandardCharsets.UTF_8));
    }

    @Test
    public void theThreadPoolRunsItsTasks() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // Waits at most 5 s for the pooled task to count down.
        DNThreadPools.getInstance().execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void httpHelpersReachALocalServer() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress when building
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
            // The synchronous get returns the response body as a string.
            assertEquals("ok", DNOKHttpUtils.Companion.getInstance().get(url));

            // the async request's method name is hidden, so the request stops there and reports the error
            BlockingQueue<DNHttpsUtils.Response> errors = new ArrayBlockingQueue<>(1);
            DNHttpsUtils.INSTANCE.post(url, null, "{}", false, new DNHttpsUtils.CallBack() {
                @Override
                public void onSuccess(DNHttpsUtils.Response value) {
                }

                @Override
                public void onError(DNHttpsUtils.Response value) {
                    errors.add(value);
                }
            });
            // poll returns null after 5 s if no error arrived, which would end here in a
            // NullPointerException rather than an assertion failure.
            assertNotNull(errors.poll(5, TimeUnit.SECONDS).getErrorMessage());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theIpFallbackUploadPostsToTheReportIpAddress() throws Exception {
        BlockingQueue<byte[]> bodies = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(exchange.getRequestBody().readAllBytes());
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // the report IP address setting (DNDataUtils.getBD_IP_URL reads it first)
            MMKVUtils.putString(strings.StringDecoder.decode(9, NONE), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            byte[] packed = DNDataUtils.getInstance().encodeData("{\"events\":[]}");

            com.brilavan.tj.dnstatistics.db.DNSQLManager.getInstance().ipDomainSend(packed, new org.json.JSONArray());

            // The server receives the bytes just as they were packed; unzipping them gives back
            // the original JSON.
            assertEquals("{\"events\":[]}", new String(DNDataUtils.unGZip(bodies.poll(5, TimeUnit.SECONDS)), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theEventTablesCannotBeCreatedWhileTheirSqlIsHidden() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "events_test", null, 1);
        // Getting a writable database runs table creation, which is expected to throw
        // SQLiteException here.
        assertThrows(SQLiteException.class, helper::getWritableDatabase);
    }

    /** The counter once the start's background tasks (envcheck) have stopped tracking their own events. */
    private static int quietCount(String counter) throws InterruptedException {
        // Starts at -1 so the first reading never counts as unchanged.
        int last = -1;
        // Stops after five unchanged readings in a row or 60 rounds of 50 ms, about 3 s; for
        // readings 4, 7, 7, 7, 7, 7, 7 the count same reaches 5 on the last one and 7 is returned.
        for (int i = 0, same = 0; i < 60 && same < 5; i++) {
            // Idling the main looper each round lets work posted by the start finish writing the
            // counter.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
            int now = MMKVUtils.getInt(counter, 0);
            same = now == last ? same + 1 : 0;
            last = now;
        }
        return last;
    }
}
