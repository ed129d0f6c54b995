package com.mbridge.msdk.mbbanner.common.listener;

/** Told when a unit's banner request has ended, either way. */
public interface BannerLoadListener {
    void onLoadEnd(String key);
}
