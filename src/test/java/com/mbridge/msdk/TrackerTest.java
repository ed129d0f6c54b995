/*
 * Exercises the event-reporting pipeline under Robolectric. Events are wrapped as EventItem and
 * turned into request fields by ReportStorage. A RequestSender then hands them to an EventSender,
 * which delivers them over HTTP to a LocalServer or over a raw TCP socket, while a RequestCallback
 * records each outcome as a string. Other tests start a Tracker and count the events it takes
 * through getTimingStats()[1], check ReportFilter's per-name switch, and follow a campaign report
 * into the SDK's metrics tracker. Results arrive asynchronously, so every assertion on them waits
 * first through Loopers.waitFor or the await loops.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mbridge.msdk.foundation.entity.CampaignReportData;
import com.mbridge.msdk.foundation.same.report.ReportConfig;
import com.mbridge.msdk.foundation.same.report.campaignreport.CampaignReporter;
import com.mbridge.msdk.foundation.same.report.ReportRequestFactory;
import com.mbridge.msdk.foundation.same.report.ReportStorage;
import com.mbridge.msdk.foundation.same.report.TcpTransport;
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager;
import com.mbridge.msdk.tracker.BatchResult;
import com.mbridge.msdk.tracker.EventItem;
import com.mbridge.msdk.tracker.EventSender;
import com.mbridge.msdk.tracker.ReportFilter;
import com.mbridge.msdk.tracker.RequestCallback;
import com.mbridge.msdk.tracker.RequestSender;
import com.mbridge.msdk.tracker.Tracker;
import com.mbridge.msdk.tracker.TrackerConfig;
import com.mbridge.msdk.tracker.TrackerEvent;
import com.mbridge.msdk.tracker.network.toolbox.HttpTransport;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    /**
     * Builds one "load" event with a unit property and appends it to the caller's list, so the
     * same items can also go into a BatchResult. It returns the fields that ReportStorage derives
     * from the tracker, the items and the common app fields; the HTTP test later expects them as
     * "app=a1&events=..." in the request.
     */
    private static Map<String, String> batch(List<EventItem> items) throws Exception {
        TrackerEvent event = new TrackerEvent("load");
        event.setProperties(new JSONObject().put("unit", "u1"));
        items.add(new EventItem(event));
        // The tracker here is only an input to buildRequest and is never started.
        Tracker tracker = Tracker.getInstance("test", RuntimeEnvironment.getApplication(), new TrackerConfig.ConfigBuilder().build());
        return new ReportStorage().buildRequest(tracker, items, new JSONObject().put("app", "a1"));
    }

    /**
     * Turns callbacks into comparable strings: a success adds "sent N" with the batch size, so one
     * item gives "sent 1", and a failure adds "failed " plus the message. Callers pass a
     * CopyOnWriteArrayList so the polling loop can read while a callback writes.
     */
    private static RequestCallback recording(List<String> outcomes) {
        return new RequestCallback() {
            @Override public void onSuccess(BatchResult result) { outcomes.add("sent " + result.items().size()); }
            @Override public void onFailure(BatchResult result, int code, String message) { outcomes.add("failed " + message); }
        };
    }

    @Test
    public void aBatchIsPostedOverHttpToTheReportServer() throws Exception {
        try (LocalServer server = new LocalServer("ok")) {
            List<EventItem> items = new CopyOnWriteArrayList<>();
            Map<String, String> fields = batch(items);
            List<String> outcomes = new CopyOnWriteArrayList<>();
            // The sender posts to the local server's URL with "report" appended as the path, which
            // the request assertion below checks.
            RequestSender sender = new RequestSender(1, new EventSender(new HttpTransport(), server.url() + "report", 0), new ReportRequestFactory(), 0);
            sender.setListener(recording(outcomes));
            sender.sendRequest(new BatchResult(items), fields, false);

            // Asserting the wait means a timeout fails here, rather than as an index error on the
            // next line.
            assertTrue(Loopers.waitFor(() -> !outcomes.isEmpty()));
            assertEquals("sent 1", outcomes.get(0));
            String request = server.requests.get(0);
            // The recorded request must begin with the POST method and /report path followed by
            // the form-encoded fields, app first, and must contain the event name.
            assertTrue(request, request.startsWith("POST /report app=a1&events="));
            assertTrue(request.contains("load"));
        }
    }

    @Test
    public void aBatchGoesOverTcpAndAFailedSendIsReported() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        // Binding to loopback on port 0 takes a free local port with a backlog of one; the sender
        // is pointed at socket.getLocalPort().
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The server thread accepts a single connection and reads one frame: a type byte, a
            // four-byte big-endian length from readInt, then exactly that many body bytes. It
            // records "type:body" and replies "ok". Any error just ends the thread.
            Thread t = new Thread(() -> {
                try (Socket s = socket.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte type = in.readByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    received.add(type + ":" + new String(body, "UTF-8"));
                    s.getOutputStream().write("ok".getBytes());
                } catch (Exception ignored) {
                }
            });
            t.start();
            List<EventItem> items = new CopyOnWriteArrayList<>();
            Map<String, String> fields = batch(items);
            List<String> outcomes = new CopyOnWriteArrayList<>();
            // The transport is built with type byte 2; the server reads this as the frame's first
            // byte, which gives the "2:" prefix asserted below.
            RequestSender sender = new RequestSender(1, new EventSender(new TcpTransport((byte) 2), "127.0.0.1", socket.getLocalPort()), new ReportRequestFactory(), 1);
            sender.setListener(recording(outcomes));
            sender.sendRequest(new BatchResult(items), fields, true);
            assertTrue(Loopers.waitFor(() -> !outcomes.isEmpty()));
            assertEquals("sent 1", outcomes.get(0));
            assertTrue(received.get(0).startsWith("2:"));

            // The second send passes null fields to the same sender after the server thread has
            // already served its one connection; the test requires only that this second outcome
            // is a failure.
            sender.sendRequest(new BatchResult(items), null, false);
            // Waiting for a size of two targets the second callback specifically, because the
            // first outcome is already in the list.
            assertTrue(Loopers.waitFor(() -> outcomes.size() == 2));
            assertTrue(outcomes.get(1).startsWith("failed"));
        }
    }

    @Test
    public void aStartedTrackerRecordsEachEventItTakes() {
        // The tracker gets a ReportFilter as its callback and stays unstarted until startTracking,
        // which isStarted reflects.
        Tracker tracker = Tracker.getInstance("intake", RuntimeEnvironment.getApplication(),
                new TrackerConfig.ConfigBuilder().setCallback(new ReportFilter()).build());
        assertFalse(tracker.isStarted());
        tracker.startTracking();
        assertTrue(tracker.isStarted());
        tracker.track(new TrackerEvent("shown"));
        // Index 1 of getTimingStats() is the count of events taken. Each track or trackName call
        // must raise it by exactly one, and the count moves asynchronously, hence the waits.
        assertTrue(Loopers.waitFor(() -> tracker.getTimingStats()[1] == 1));
        assertTrue(tracker.trackName("named"));
        assertTrue(Loopers.waitFor(() -> tracker.getTimingStats()[1] == 2));
    }

    @Test
    public void theEventFilterDropsDisabledEvents() throws Exception {
        ReportFilter filter = new ReportFilter();
        // ReportConfig is set statically, so disabling "muted" applies to any filter. A name
        // without an entry ("other") passes, and an empty name is rejected.
        ReportConfig.setEnabled("muted", false);
        assertFalse(filter.shouldReport(new TrackerEvent("muted")));
        assertTrue(filter.shouldReport(new TrackerEvent("other")));
        assertFalse(filter.shouldReport(new TrackerEvent("")));
    }

    @Test
    public void campaignEventsGoToTheSdksMetricsTracker() throws Exception {
        // Starting the SDK brings up the shared metrics tracker that MetricsManager hands out.
        MBridgeSDKTest.start();
        Tracker tracker = MetricsManager.getInstance().getTracker();
        assertTrue(tracker.isStarted());
        // The baseline is taken only after the SDK's own background reports have settled, so the
        // +1 below can only be the campaign report.
        long before = settledCount(tracker);
        CampaignReportData data = new CampaignReportData();
        data.setCampaignId("c1");
        new CampaignReporter(data).reportCampaign();
        assertTrue(Loopers.waitFor(() -> tracker.getTimingStats()[1] == before + 1));
    }

    /**
     * The tracker's event count once nothing has come in for a second (at most 10 s): the SDK's start
     * reports to this same tracker from background threads (the MRAID state, a failed settings load),
     * and those must not be counted as the event under test.
     */
    private static long settledCount(Tracker tracker) throws InterruptedException {
        // Starting at -1, which no count equals, forces a first round. A round ends the loop when
        // the count did not change across it, with at most 10 rounds of 50 × 20 ms, about one
        // second each. For example, readings of 3, then 5, then 5 stop after the third round and
        // return 5.
        long count = -1;
        for (int round = 0; round < 10 && count != tracker.getTimingStats()[1]; round++) {
            count = tracker.getTimingStats()[1];
            for (int i = 0; i < 50; i++) {
                // Idling runs work posted to the main looper; the sleep gives background threads
                // time to report.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        return count;
    }
}
