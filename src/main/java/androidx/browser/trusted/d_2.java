package androidx.browser.trusted;

import android.os.Build;
import android.view.WindowManager;

/** Lets a window lay out into the display cutout (short edges). */
public final class d_2 {
    public static void q(WindowManager.LayoutParams lp) {
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
