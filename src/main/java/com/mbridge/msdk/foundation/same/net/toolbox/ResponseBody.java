/*
 * Holds one HTTP answer as BaseRequest reads it: the status code, the body bytes and the headers,
 * with each header kept as a TrackingRequest of its name and first value. The constructor sets the
 * fields once, and the getters return those same array and list objects.
 */
package com.mbridge.msdk.foundation.same.net.toolbox;

import com.mbridge.msdk.tracker.network.TrackingRequest;

import java.util.List;

/** The raw answer of a request: HTTP status, bytes and headers. */
public class ResponseBody {
    private final int statusCode;
    private final byte[] data;
    private final List<TrackingRequest> headers;

    public ResponseBody(int statusCode, byte[] data, List<TrackingRequest> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    public int getStatusCode() { return statusCode; }
    public byte[] getData() { return data; }
    public List<TrackingRequest> getHeaders() { return headers; }
}
