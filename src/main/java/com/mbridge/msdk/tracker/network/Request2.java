/*
 * Base class of a request: method, URL, optional port, retry flags and policy, priority and cache
 * flag; subclasses supply parsing and delivery. getBody form-encodes what getParams returns, and
 * HttpTransport writes the body only for method 1. RequestQueue calls parseNetworkResponse on its
 * worker thread, then ExecutorDelivery calls deliverResponse or deliverError on its executor.
 */
package com.mbridge.msdk.tracker.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/** A request of the tracker's network queue: method (0 GET, 1 POST), URL, port (TCP), params as the body. */
public abstract class Request2<T> {
    /** The request's priority. */
    public enum Priority { LOW, NORMAL, HIGH }

    private final int method;
    private final String url;
    private final int port;
    /**
     * Caching is on unless turned off.
     */
    private boolean shouldCache = true;
    /**
     * Both retry flags start false, so BasicNetwork throws server and connection errors at once
     * unless these flags are turned on.
     */
    private boolean retryConnectionErrors;
    private boolean retryServerErrors;
    /**
     * With a null policy, BasicNetwork uses a 15000 ms timeout and makes no retries.
     */
    private RetryPolicy retryPolicy;
    private Priority priority = Priority.NORMAL;

    public Request2(int method, String url) {
        // Port 0 for requests that do not use a port.
        this(method, url, 0);
    }

    public Request2(int method, String url, int port) {
        this.method = method;
        this.url = url;
        this.port = port;
    }

    public int getMethod() { return method; }
    public String getUrl() { return url; }
    public int getPort() { return port; }

    /**
     * Returns an empty map by default; HttpTransport iterates over it, so an override must not
     * return null.
     */
    public Map<String, String> getHeaders() { return Collections.emptyMap(); }

    /**
     * Null by default, which makes the body empty.
     */
    public Map<String, String> getParams() { return null; }

    /** The params form-encoded. */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        // Null or empty params give an empty array, not null, so a caller can always write the
        // body.
        if (params == null || params.isEmpty()) return new byte[0];
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The separator goes only between pairs; e.g. {a:"x y", b:null} gives a=x+y&b=,
                // since URLEncoder turns a space into +.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        // URL-encoded text is ASCII, so the default charset gives the same bytes.
        return sb.toString().getBytes();
    }

    public Response.ErrorListener getErrorListener() { return null; }

    public RetryPolicy getRetryPolicy() { return retryPolicy; }

    public void setRetryPolicy(RetryPolicy retryPolicy) { this.retryPolicy = retryPolicy; }

    public boolean shouldCache() { return shouldCache; }

    public void setShouldCache(boolean shouldCache) { this.shouldCache = shouldCache; }

    public void setShouldRetryConnectionErrors(boolean v) { retryConnectionErrors = v; }

    public boolean shouldRetryConnectionErrors() { return retryConnectionErrors; }

    public void setShouldRetryServerErrors(boolean v) { retryServerErrors = v; }

    public boolean shouldRetryServerErrors() { return retryServerErrors; }

    public void setPriority(Priority priority) { this.priority = priority; }

    public Priority getPriority() { return priority; }

    public abstract Response<T> parseNetworkResponse(RawResponse response);

    public abstract void deliverResponse(T result);

    /**
     * Passes the error to getErrorListener, which returns null here, so the error is dropped
     * unless a subclass supplies a listener.
     */
    public void deliverError(NetworkError error) {
        Response.ErrorListener l = getErrorListener();
        if (l != null) l.onError(error);
    }
}
