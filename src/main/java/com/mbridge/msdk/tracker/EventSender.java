package com.mbridge.msdk.tracker;

import com.mbridge.msdk.tracker.network.toolbox.HttpStack;

/** Where a tracker sends its batches: the transport (HTTP or TCP), the URL or host, and the port (TCP). */
public class EventSender {
    private final HttpStack delegate;
    private final String label;
    private final int port;

    public EventSender(HttpStack transport, String url, int port) {
        this.delegate = transport;
        this.label = url;
        this.port = port;
    }

    public HttpStack getNetwork() { return delegate; }
    public HttpStack httpStack() { return delegate; }
    public HttpStack getDelegate() { return delegate; }
    public String getLabel() { return label; }
    public String requestUrl() { return label; }
    /** The TCP port. */
    public int requestBody() { return port; }
}
