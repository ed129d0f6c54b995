/*
 * Forwards to ResourceUtils.getResourceId, so the ids match, including 0 for a missing name or a
 * null context.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;

/** Resource ids by name (ResourceUtils). */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    public static int getResId(Context ctx, String name, String type) {
        return ResourceUtils.getResourceId(ctx, name, type);
    }
}
