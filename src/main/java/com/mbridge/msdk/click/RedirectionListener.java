package com.mbridge.msdk.click;

import com.mbridge.msdk.out.Campaign;

/** Told when a click starts following its URL, and when that ends or fails. */
public interface RedirectionListener {
    void onStartRedirection(Campaign campaign, String url);

    void onFinishRedirection(Campaign campaign, String url);

    void onRedirectionFailed(Campaign campaign, String url);
}
