/*
 * Runs an in-process HTTP server. The constructor binds and starts it, each request is logged into
 * requests on the server's own thread, and answer swaps the reply for requests that arrive
 * afterwards. Tests read requests while the server writes to it, which is why it is a
 * copy-on-write list and the reply fields are volatile.
 */
package com.mbridge.msdk;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An HTTP server on 127.0.0.1 for the tests: answers every request with a fixed body and keeps what it got. */
public final class LocalServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile String body;
    private volatile int status = 200;

    public LocalServer(String body) throws Exception {
        this.body = body;
        // Port 0 lets the system pick a free port, which url reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = is.read(buf)) > 0) in.write(buf, 0, n);
            }
            // Each entry is the method, the URI and the request body joined by spaces, for example
            // "POST / {...}".
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + in.toString("UTF-8"));
            byte[] out = this.body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no response body, so an empty reply goes
            // out without one.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    public void answer(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /** "http://127.0.0.1:port/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
