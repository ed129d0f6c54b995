package com.mbridge.msdk.click;

import com.mbridge.msdk.out.Campaign;

/** Hears a click's redirection: started, finished, failed (with the URL). */
public interface RedirectionListener {
    void onStartRedirection(Campaign campaign, String url);

    void onFinishRedirection(Campaign campaign, String url);

    void onRedirectionFailed(Campaign campaign, String url);
}
