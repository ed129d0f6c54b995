/* Stand-in for Umeng's common SDK (not served here): takes the calls and reports nothing. */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    /** No Umeng id is ever issued here. */
    public static String getUmengZID(Context context) {
        return "";
    }
}
