package com.mbridge.msdk.splash.middle;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.SdkError;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;

/**
 * The splash provider's load listener: ends the provider's load, tells the app's MBSplashLoadListener,
 * and for a load-and-show (reqType 2) shows the loaded campaign.
 */
public class ChannelSourceTask implements SplashMiddleListener {
    /** How often the show waits (1 ms each) for the campaign's resources. */
    static final int SHOW_RETRY = 10;

    private final SplashProvider provider;
    private final MBridgeIds ids;
    private MBSplashLoadListener listener;
    private String token;

    public ChannelSourceTask(SplashProvider provider, MBridgeIds ids) {
        this.provider = provider;
        this.ids = ids;
    }

    public void setLoadListener(MBSplashLoadListener listener) { this.listener = listener; }

    public void setToken(String token) { this.token = token; }

    public String getToken() { return token; }

    @Override
    public void onLoadSuccess(CampaignEx campaign, int reqType) {
        provider.setLoading(false);
        if (listener != null) listener.onLoadSuccessed(ids, reqType);
        if (reqType == 2) provider.startShow(campaign, SHOW_RETRY, true);
    }

    @Override
    public void onLoadFailed(SdkError error, int reqType) {
        provider.setLoading(false);
        if (listener != null) listener.onLoadFailed(ids, error == null ? "" : error.buildMessage(), reqType);
    }
}
