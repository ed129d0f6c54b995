/*
 * Resolves resource ids by name inside the app's own package through Resources.getIdentifier,
 * which gives 0 when nothing matches. A null context gives 0 or null.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.content.res.Resources;

/** Looks up resources by name. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getResourceId(Context ctx, String name, String type) {
        if (ctx == null) return 0;
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static Resources getResources(Context ctx) {
        return ctx == null ? null : ctx.getResources();
    }
}
