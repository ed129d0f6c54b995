/*
 * Finds the display cutout of an activity's window and hands it to a listener. checkNotch posts
 * its work onto the decor view so that it runs after the view is attached and has root insets. On
 * API 28 and up, a non-null cutout marks the result as supported and adds its bounding rects. In
 * every other case the result reaches the listener unsupported, with null rects.
 */
package notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/** Reports the display cutout of an activity's window once the window is attached. */
public class NotchDetector {
    private static final NotchDetector sInstance = new NotchDetector();

    public static NotchDetector getInstance() {
        return sInstance;
    }

    public void checkNotch(final Activity activity, final NotchInfo.Listener listener) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchInfo.Result result = new NotchInfo.Result();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        result.supported = true;
                        result.rects = cutout.getBoundingRects();
                    }
                }
                listener.onResult(result);
            }
        });
    }
}
