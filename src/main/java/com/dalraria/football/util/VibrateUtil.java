/*
 * Wraps the system vibrator service. doVibrate does nothing when the service is absent or the
 * device has no vibrator.
 */
package com.dalraria.football.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtil {
    private final Vibrator mVibrator;

    public VibrateUtil(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void doVibrate(long milliseconds) {
        if (mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.vibrate(milliseconds);
        }
    }
}
