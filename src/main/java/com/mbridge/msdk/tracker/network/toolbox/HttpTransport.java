/*
 * Performs one request over HttpURLConnection. It applies the timeout to connecting and reading,
 * copies the request's headers, and writes the form body for method 1; otherwise it leaves the
 * default GET. It then reads the whole answer body, from the error stream for status 400 and up,
 * collects the first value of each named header, and disconnects even when reading fails.
 */
package com.mbridge.msdk.tracker.network.toolbox;

import com.mbridge.msdk.tracker.network.RawResponse;
import com.mbridge.msdk.tracker.network.Request2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import com.mbridge.msdk.tracker.network.TrackingRequest;
import java.util.List;
import java.util.Map;

/** Sends a request over HTTP(S): POST with the form-encoded params for method 1, else GET. */
public class HttpTransport implements HttpStack {
    @Override
    public RawResponse execute(Request2<?> request, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // The same limit applies to connecting and to each read, not to the whole exchange.
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        // Headers must be set before the body is written or the response is read, since the
        // request is sent at that point.
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
        if (request.getMethod() == 1) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // try-with-resources closes the stream, which finishes the body before the response is
            // read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.getBody());
            }
        }
        try {
            int code = conn.getResponseCode();
            // For status 400 and up the body is on the error stream, and getInputStream would
            // throw.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The error stream can be null, e.g. when there is no body; the result is then an
            // empty array.
            if (in != null) {
                try {
                    // Reads in 4 KB pieces until read returns no more bytes.
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
                } finally {
                    in.close();
                }
            }
            List<TrackingRequest> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                // The null key holds the status line and is skipped; other headers keep only their
                // first value.
                if (e.getKey() != null && !e.getValue().isEmpty()) headers.add(new TrackingRequest(e.getKey(), e.getValue().get(0)));
            }
            return new RawResponse(code, bytes.toByteArray(), headers);
        } finally {
            // Runs even when reading throws, so the connection is always released.
            conn.disconnect();
        }
    }
}
