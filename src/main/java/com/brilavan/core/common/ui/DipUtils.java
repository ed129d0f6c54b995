/*
 * Converts between dp and pixels using the display density, rounding by adding 0.5 before the int
 * cast: 10 dp at density 2.75 gives 28 px.
 */
package com.brilavan.core.common.ui;

import android.content.Context;

public class DipUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dip2px(context, (float) dp);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
