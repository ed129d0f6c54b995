/*
 * Small view helpers. Any orientation other than landscape, including undefined, counts as
 * portrait, and a view is detached only when its parent is a ViewGroup.
 */
package com.brilavan.core.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

public class UIConmentUtil {
    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Takes the view out of its parent, if it has one. */
    public static void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
