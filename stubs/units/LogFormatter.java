// Helper standing in for stripped code: dp to pixels with the system display density; decodes nothing.
package units;

import android.content.res.Resources;

public final class LogFormatter {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
