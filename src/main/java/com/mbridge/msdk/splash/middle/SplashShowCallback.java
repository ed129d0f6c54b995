/*
 * Forwards each show event from SplashShowManager to the app's listener when there is one, and
 * remembers the ids of the latest successful show. Zoom-out start is forwarded only after those
 * ids are stored. Zoom-out finish skips the listener and ends the zoom-out on the provider, so the
 * provider must not be null.
 */
package com.mbridge.msdk.splash.middle;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

/** A shown splash's events, handed to the app's MBSplashShowListener; the zoom-out's end goes to the provider. */
public class SplashShowCallback {
    private final SplashProvider provider;
    private final MBSplashShowListener listener;
    private final CampaignEx campaign;
    private MBridgeIds ids;

    public SplashShowCallback(SplashProvider provider, MBSplashShowListener listener, CampaignEx campaign) {
        this.provider = provider;
        this.listener = listener;
        this.campaign = campaign;
    }

    public CampaignEx getCampaign() { return campaign; }

    public void onShowSuccessed(MBridgeIds ids) {
        this.ids = ids;
        if (listener != null) listener.onShowSuccessed(ids);
    }

    public void onShowFailed(MBridgeIds ids, String msg) {
        if (listener != null) listener.onShowFailed(ids, msg);
    }

    public void onAdClicked(MBridgeIds ids) {
        if (listener != null) listener.onAdClicked(ids);
    }

    public void onAdTick(MBridgeIds ids, long millisUntilFinished) {
        if (listener != null) listener.onAdTick(ids, millisUntilFinished);
    }

    public void onDismiss(MBridgeIds ids, int type) {
        if (listener != null) listener.onDismiss(ids, type);
    }

    public void onZoomOutPlayStart() {
        // Dropped silently when no show has succeeded yet, because ids would still be null.
        if (listener != null && ids != null) listener.onZoomOutPlayStart(ids);
    }

    public void onZoomOutPlayFinish() {
        provider.endZoomOut();
    }
}
