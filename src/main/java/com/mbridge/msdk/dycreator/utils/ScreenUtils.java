/*
 * Converts between pixels and density-independent units using a context's display metrics.
 */
package com.mbridge.msdk.dycreator.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
   /**
    * Adding 0.5 before truncation rounds to nearest: 45px at density 2.0 gives 22.5 + 0.5 = 23.
    */
   public static int pxToDp(Context context, float px) {
      return (int)(px / getScreenMetrics(context).density + 0.5F);
   }

   public static DisplayMetrics getScreenMetrics(Context context) {
      // Metrics come from the window manager's default display, not from the resources that
      // dipToPx uses.
      WindowManager windowManager = (WindowManager)context.getSystemService(decoder.StringDecoder.decode(195, new byte[]{}));
      Display display = windowManager.getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      return metrics;
   }

   public static int dipToPx(Context context, int dip) {
      // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 10 dip at density 2.5 yields 25 after
      // truncation.
      return (int)TypedValue.applyDimension(1, dip, context.getResources().getDisplayMetrics());
   }
}
