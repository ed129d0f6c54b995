/*
 * Events the shown banner sends to the controller. BannerShowManager calls onLoadSuccess,
 * onImpression, onError and onBannerClick. The other methods report closing, leaving the app and
 * full-screen changes.
 */
package com.mbridge.msdk.mbbanner.common.listener;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.SdkError;

import java.util.List;

/** What the banner on screen tells the controller. */
public interface DisplayChangeListener {
    void onLoadSuccess(List<CampaignEx> list);

    void onImpression(CampaignEx campaignEx);

    void onError(SdkError err);

    void onBannerClose();

    void onBannerClick();

    void onLeaveApp();

    void onFullScreenShow();

    void onFullScreenClose();
}
