/*
 * Implements the tracker's HttpStack over a raw socket, with the request's URL used as the host
 * name and its own port. The frame is one type byte fixed at construction, a 4-byte big-endian
 * body length, then the body. Output is then shut down so the peer sees the end of the stream, and
 * the answer is read until the server closes. It comes back as status 200 with no headers.
 */
package com.mbridge.msdk.foundation.same.report;

import com.mbridge.msdk.tracker.network.RawResponse;
import com.mbridge.msdk.tracker.network.Request2;
import com.mbridge.msdk.tracker.network.toolbox.HttpStack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;

/** Sends a request over a plain TCP socket to host:port: the type byte, the body's length and the body; the answer is read to the end. */
public class TcpTransport implements HttpStack {
    private final byte type;

    public TcpTransport(byte type) {
        this.type = type;
    }

    @Override
    public RawResponse execute(Request2<?> request, int timeoutMs) throws IOException {
        byte[] body = request.getBody();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(request.getUrl(), request.getPort()), timeoutMs);
            // The same timeout bounds the connect and each read; a read that waits longer throws
            // out to the caller.
            socket.setSoTimeout(timeoutMs);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeByte(type);
            // Big-endian, so a 300-byte body is announced as the bytes 00 00 01 2C.
            out.writeInt(body.length);
            out.write(body);
            out.flush();
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) answer.write(buf, 0, n);
            return new RawResponse(200, answer.toByteArray(), Collections.emptyList());
        }
    }
}
