/*
 * Keeps a process-wide, thread-safe map from request id to unit id. register stores a pair only
 * when both are non-null, and resolve returns null for a null or unknown id.
 */
package com.mbridge.msdk.foundation.same.net;

import java.util.concurrent.ConcurrentHashMap;

/** Which unit a request was made for, by request id. */
public final class HostResolver {
    private static final ConcurrentHashMap<String, String> units = new ConcurrentHashMap<>();

    private HostResolver() {
    }

    public static void register(String requestId, String unitId) {
        if (requestId != null && unitId != null) units.put(requestId, unitId);
    }

    public static String resolve(String requestId) {
        return requestId == null ? null : units.get(requestId);
    }
}
