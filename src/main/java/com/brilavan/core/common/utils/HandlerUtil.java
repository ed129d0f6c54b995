/*
 * Lazily creates one main-looper Handler that all the posting helpers share. Runnables run later
 * on the main thread, in the order they were posted.
 */
package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

/** Posts to the main thread. */
public class HandlerUtil {
    private static Handler sHandler;

    /**
     * synchronized stops two first callers from each creating a Handler.
     */
    public static synchronized Handler getHandler() {
        if (sHandler == null) sHandler = new Handler(Looper.getMainLooper());
        return sHandler;
    }

    public static void post(Runnable r) { getHandler().post(r); }

    public static void postDelayed(Runnable r, long delayMillis) { getHandler().postDelayed(r, delayMillis); }

    /**
     * The int overload widens the delay to long and delegates.
     */
    public static void postDelayed(Runnable r, int delayMillis) { postDelayed(r, (long) delayMillis); }
}
