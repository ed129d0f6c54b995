/* Stand-in for the Adjust SDK 5.x (not served here): takes the calls and reports nothing. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public AdjustConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setOnDeferredDeeplinkResponseListener(OnDeferredDeeplinkResponseListener listener) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    }
}
