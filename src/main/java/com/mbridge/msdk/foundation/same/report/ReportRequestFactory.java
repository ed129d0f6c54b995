/*
 * Implements the tracker's ResponseParser by decoding the raw answer bytes as UTF-8 text, with a
 * null body becoming "". The unchecked cast means a caller has to expect T to be String.
 */
package com.mbridge.msdk.foundation.same.report;

import com.mbridge.msdk.tracker.ResponseParser;
import com.mbridge.msdk.tracker.network.RawResponse;
import com.mbridge.msdk.tracker.network.Response;

import java.nio.charset.StandardCharsets;

/** Reads a report answer as text. */
public class ReportRequestFactory implements ResponseParser {
    @Override
    @SuppressWarnings("unchecked")
    public <T> Response<T> parse(RawResponse response) {
        byte[] data = response.getData();
        return Response.success((T) (data == null ? "" : new String(data, StandardCharsets.UTF_8)));
    }
}
