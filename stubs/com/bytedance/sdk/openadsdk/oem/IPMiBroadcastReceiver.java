/*
 * Stand-in for ByteDance Pangle's IPMiBroadcastReceiver (not served): a plain broadcast receiver
 * that takes what it receives and reports nothing.
 */
package com.bytedance.sdk.openadsdk.oem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IPMiBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
