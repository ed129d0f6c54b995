// String-building helper standing in for stripped code: does its plain work with the marker "FeedbackUtil#id" for each hidden part; decodes nothing.
package util;

import android.content.res.Resources;

public final class FeedbackUtil {

    public static String appendDecoded(int id, byte[] bytes, StringBuilder sb, String value) {
        return sb.append("FeedbackUtil#" + id).append(value).toString();
    }

    /** dp to pixels with the system display density. */
    public static int toPixels(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
