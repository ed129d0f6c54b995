/* Stand-in for the Adjust SDK 5.x (not served here): takes the calls and reports nothing. */
package com.adjust.sdk;

import android.net.Uri;

public class AdjustDeeplink {
    public AdjustDeeplink(Uri deeplink) {
    }
}
