/* Stand-in for the Adjust SDK 5.x (not served here): takes the calls and reports nothing. */
package com.adjust.sdk;

public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(android.net.Uri deeplink);
}
