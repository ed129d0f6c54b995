/*
 * Gives the process one lazily created Handler bound to the main looper, so anything posted
 * through it runs on the UI thread.
 */
package com.brilavan.core.common;

import android.os.Handler;
import android.os.Looper;

/** The SDK's main-thread handler. */
public class GlobalHandler extends Handler {
    private static GlobalHandler sInstance;

    private GlobalHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized GlobalHandler getInstance() {
        if (sInstance == null) sInstance = new GlobalHandler();
        return sInstance;
    }
}
