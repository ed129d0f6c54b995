package androidx.browser.trusted;

import android.os.Build;
import android.view.WindowManager;

/** Window helper (LoginWaitingDialog): from Android 9 the window may lay out into the display cutout. */
public class d_2 {
    public static void q(WindowManager.LayoutParams attributes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
