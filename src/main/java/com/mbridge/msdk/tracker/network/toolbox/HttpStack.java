/*
 * Defines one attempt of a request with the given timeout in ms. BasicNetwork calls it and handles
 * the retries, and HttpTransport implements it over HttpURLConnection.
 */
package com.mbridge.msdk.tracker.network.toolbox;

import com.mbridge.msdk.tracker.network.RawResponse;
import com.mbridge.msdk.tracker.network.Request2;

import java.io.IOException;

/** Carries one request to its server. */
public interface HttpStack {
    RawResponse execute(Request2<?> request, int timeoutMs) throws IOException;
}
