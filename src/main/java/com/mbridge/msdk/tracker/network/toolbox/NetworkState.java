/*
 * A single shared instance reports whether the device is on Wi-Fi or on mobile data; each call
 * asks DeviceUtils afresh with the SDK controller's context, so no answer is kept between calls.
 */
package com.mbridge.msdk.tracker.network.toolbox;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.tools.DeviceUtils;

/** Whether the device is on Wi-Fi or mobile data. */
public class NetworkState {
    private static final NetworkState INSTANCE = new NetworkState();

    public static NetworkState getInstance() {
        return INSTANCE;
    }

    public boolean isWifi() {
        return DeviceUtils.getNetworkType(SdkController.getInstance().getContext()) == DeviceUtils.NETWORK_WIFI;
    }

    public boolean isMobile() {
        return DeviceUtils.getNetworkType(SdkController.getInstance().getContext()) == DeviceUtils.NETWORK_MOBILE;
    }
}
