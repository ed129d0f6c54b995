package com.mbridge.msdk.foundation.tools;

import android.graphics.Rect;
import android.view.View;

/** Whether a view is off screen: not shown, or less than minVisiblePx of it visible. */
public final class ViewVisibilityChecker {
    private ViewVisibilityChecker() {
    }

    public static boolean isNotVisible(View view, int minVisiblePx) {
        if (view == null || !view.isShown()) return true;
        Rect r = new Rect();
        if (!view.getGlobalVisibleRect(r)) return true;
        return r.width() < minVisiblePx || r.height() < minVisiblePx;
    }
}
