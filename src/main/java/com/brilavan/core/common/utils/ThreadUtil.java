package com.brilavan.core.common.utils;

import android.os.Looper;

public class ThreadUtil {
    /** Runs r now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else HandlerUtil.post(r);
    }
}
