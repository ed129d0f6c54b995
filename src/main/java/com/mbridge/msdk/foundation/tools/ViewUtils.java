/*
 * Detaches a view from its parent ViewGroup. A null view, or a parent that is not a ViewGroup, is
 * left alone.
 */
package com.mbridge.msdk.foundation.tools;

import android.view.View;
import android.view.ViewGroup;

/** View helpers. */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
