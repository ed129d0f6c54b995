/*
 * Drives the HTTP helpers against a local MockWebServer. One test queues five canned responses and
 * uses them up in order: through the sync, async, byte and form-post calls of the
 * HttpClientManager singleton, then through a plain HttpClient, and finally checks the recorded
 * requests. The other test points an async post at a stopped server and expects the error code.
 * Async results are caught by passing a CompletableFuture's complete as the callback and waiting
 * with a timeout, so a callback that never fires fails the test rather than hanging it.
 */
package com.brilavan.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.net.HttpResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server, and stop shuts
     * it down afterwards.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getAndPostReachALocalServerAndFillTheResponse() throws Exception {
        // The server hands out responses in enqueue order whatever the path, so this queue must
        // match the order of the calls below: /a, /b, /c, /d, then /e.
        server.enqueue(new MockResponse().setBody("text"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3})));
        server.enqueue(new MockResponse().setBody("form ok"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("async"));
        server.enqueue(new MockResponse().setBody("client"));
        // Port 0 lets the system pick a free port.
        server.start(0);
        HttpClientManager http = HttpClientManager.getInstance();

        HttpResponse text = http.getDataByUrlsync(server.url("/a").toString());
        assertEquals(200, text.code);
        assertEquals("text", text.getBody());

        CompletableFuture<HttpResponse> bytes = new CompletableFuture<>();
        // The future completes on whatever thread runs the callback, and get waits at most five
        // seconds for it.
        http.getByteDataAsync(server.url("/b").toString(), null, bytes::complete, "tag");
        assertArrayEquals(new byte[]{1, 2, 3}, bytes.get(5, TimeUnit.SECONDS).byteBody);

        HashMap<String, String> form = new HashMap<>();
        form.put("k", "v");
        assertEquals("form ok", http.postDataSync(server.url("/c").toString(), form).body);

        CompletableFuture<HttpResponse> async = new CompletableFuture<>();
        http.getDataAsync(server.url("/d").toString(), null, async::complete, null);
        HttpResponse notFound = async.get(5, TimeUnit.SECONDS);
        assertEquals(404, notFound.code);
        assertEquals("async", notFound.body);

        assertEquals("client", new HttpClient().get(server.url("/e").toString()).body);

        // The first two recorded requests (/a and /b) are skipped so the third, from postDataSync,
        // can be checked: the form map k to v goes out as a url-encoded POST body k=v.
        server.takeRequest();
        server.takeRequest();
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("k=v", post.getBody().readUtf8());
    }

    @Test
    public void aFailedCallReportsTheErrorCode() throws Exception {
        server.start(0);
        String url = server.url("/gone").toString();
        // Taking the URL and then shutting the server down leaves a port with nothing listening,
        // so the post fails when it connects.
        server.shutdown();
        CompletableFuture<HttpResponse> done = new CompletableFuture<>();
        HttpClientManager.getInstance().postDataAsync(url, "x", done::complete, null);
        HttpResponse r = done.get(10, TimeUnit.SECONDS);
        // A failed call still reaches the callback, with code REQUEST_ERROR and a non-null
        // message, instead of throwing.
        assertEquals(HttpClientManager.REQUEST_ERROR, r.code);
        assertTrue(r.message != null);
    }
}
