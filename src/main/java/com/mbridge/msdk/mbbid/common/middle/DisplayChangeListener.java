/*
 * Reads the orientation from the SDK-wide context's current configuration on every call, so it
 * follows rotations without registering for any change.
 */
package com.mbridge.msdk.mbbid.common.middle;

import android.content.Context;
import android.content.res.Configuration;

import com.mbridge.msdk.foundation.controller.SdkController;

/** The screen orientation a bid request reports: "2" landscape, "1" otherwise. */
public class DisplayChangeListener {
    public static String getScreenOrientation() {
        Context ctx = SdkController.getInstance().getContext();
        if (ctx == null) return "1";
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "2" : "1";
    }
}
