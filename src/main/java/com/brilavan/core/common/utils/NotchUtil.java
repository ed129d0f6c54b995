package com.brilavan.core.common.utils;

import android.content.Context;

public class NotchUtil {
    /** The status bar's height in pixels (the framework's dimen); 0 when unknown. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
