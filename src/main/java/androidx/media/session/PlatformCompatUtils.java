/*
 * Static helpers that each forward one call to an Android platform API, so callers reach those
 * APIs through a single class. No method checks the platform version or catches errors; each
 * returns or throws whatever the wrapped call does.
 */
package androidx.media.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.VibrationEffect;

import com.bytedance.sdk.openadsdk.oem.IPMiBroadcastReceiver;

public final class PlatformCompatUtils {
    /**
     * The argument order is swapped on the way through: callers pass the amplitude first, while
     * createOneShot receives the duration first.
     */
    public static VibrationEffect createOneShotVibration(int amplitude, long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, amplitude);
    }

    public static void registerReceiverWithFlags(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        context.registerReceiver(receiver, filter, flags);
    }

    public static void startForegroundServiceCompat(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /**
     * Unlike registerReceiverWithFlags, the flags value here is fixed in the code rather than
     * supplied by the caller.
     */
    public static void registerPmiReceiver(Context context, IPMiBroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, 2);
    }

    /**
     * Changes the caller's options object in place and returns nothing.
     */
    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void seekMediaPlayerTo(MediaPlayer player, long position) {
        player.seekTo(position, 0);
    }
}
