/*
 * Shows a short system toast, building and showing it inside ThreadUtil.runOnUiThread rather than
 * directly on the calling thread.
 */
package com.brilavan.core.common.ui;

import android.content.Context;

import com.brilavan.core.common.utils.ThreadUtil;

public class Toast {
    public static void show(Context context, String text) {
        ThreadUtil.runOnUiThread(() -> android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show());
    }
}
