/*
 * Immutable holder of a server's answer: the status code, the body bytes and the headers as
 * name/value pairs. HttpTransport builds it with the first value of each header, and BasicNetwork
 * reads the status to decide on success or retry.
 */
package com.mbridge.msdk.tracker.network;

import java.util.List;

/** What the server answered: status, bytes and headers. */
public class RawResponse {
    private final int statusCode;
    /**
     * Stored as given, not copied.
     */
    private final byte[] data;
    private final List<TrackingRequest> headers;

    public RawResponse(int statusCode, byte[] data, List<TrackingRequest> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    public int getStatusCode() { return statusCode; }
    public byte[] getData() { return data; }
    public List<TrackingRequest> getHeaders() { return headers; }
}
