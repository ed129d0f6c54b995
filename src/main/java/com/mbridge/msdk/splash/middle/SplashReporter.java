package com.mbridge.msdk.splash.middle;

import com.mbridge.msdk.foundation.entity.CampaignEx;

/** What a shown splash reports: the feedback panel's state (1 open, 2 closed) with the countdown, and clicks. */
public interface SplashReporter {
    void reportFeedbackState(int state, int countdown);

    void reportClick(CampaignEx campaign);
}
