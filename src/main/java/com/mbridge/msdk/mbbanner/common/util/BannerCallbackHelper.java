package com.mbridge.msdk.mbbanner.common.util;

import com.mbridge.msdk.foundation.error.SdkError;
import com.mbridge.msdk.mbbanner.common.listener.BannerLoadCallback;

/** Tells a banner load's callback that it failed. */
public class BannerCallbackHelper {
    public void notifyLoadFailed(BannerLoadCallback callback, SdkError error) {
        if (callback != null) callback.onLoadFailed(error);
    }
}
