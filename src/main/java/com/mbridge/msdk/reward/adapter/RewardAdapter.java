package com.mbridge.msdk.reward.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.SdkError;
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics;
import com.mbridge.msdk.videocommon.download.VideoDownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A reward (94) or interstitial-video (287) unit's loads and readiness rules: load requests its
 * campaigns (through RewardLoader) and tells the listener; whether loaded campaigns can play (their
 * video cached, their entry URL present when asked for), and the state of its load (in progress, bid
 * or non-bid cache, the lists).
 */
public class RewardAdapter {
    private final Context context;
    private final String placementId;
    private final String unitId;
    private int adType = 94;
    private RewardAdapterListener listener;
    private String bidToken;
    private volatile boolean loading;
    private volatile boolean bidCache;
    private final List<CampaignEx> bidCampaigns = new ArrayList<>();
    private final List<CampaignEx> campaigns = new ArrayList<>();

    public RewardAdapter(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitial(boolean interstitial) {
        this.adType = interstitial ? 287 : 94;
    }

    public void setLoadListener(RewardAdapterListener listener) {
        this.listener = listener;
    }

    /** The token of the next bid load. */
    public void setBidToken(String token) {
        this.bidToken = token;
    }

    /** Requests the unit's campaigns (type 1: a load) within timeoutMs; bid keeps them in the bid cache. */
    public void load(int type, int timeoutMs, final boolean bid, final ReportMetrics metrics) {
        final RewardAdapterListener l = listener;
        if (context == null || TextUtils.isEmpty(unitId)) {
            if (l != null) l.onLoadError(unitId, metrics);
            return;
        }
        setLoading(true);
        new RewardLoader(context, placementId, unitId, adType).loadCampaigns(bidToken, metrics, timeoutMs,
                new RewardLoader.ListCallback() {
                    @Override
                    public void onAdLoadSuccess(String requestId, String u, String p, java.util.concurrent.CopyOnWriteArrayList<CampaignEx> campaigns) {
                        setCampaigns(campaigns, bid);
                        setCacheFlag(bid);
                        setLoading(false);
                        if (listener != null) listener.onLoadSuccess(campaigns, metrics);
                    }

                    @Override
                    public void onAdLoadFailed(java.util.concurrent.CopyOnWriteArrayList<CampaignEx> campaigns, SdkError error) {
                        setLoading(false);
                        if (listener != null) listener.onLoadFailed(campaigns, error, metrics);
                    }
                });
    }

    /** True when every campaign of the list can play: its video (if any) is cached. */
    public boolean verify(List<CampaignEx> list, boolean isBidding, int position) {
        if (list == null || list.isEmpty()) return false;
        for (CampaignEx c : list) {
            if (!verify(c, isBidding, position)) return false;
        }
        return true;
    }

    public boolean verify(CampaignEx campaign, boolean isBidding, int position) {
        if (campaign == null) return false;
        if (TextUtils.isEmpty(campaign.getVideoUrlEncode())) return true;
        return VideoDownloadManager.getInstance().isReady(adType, unitId, isBidding);
    }

    /** False for an empty list, or when an entry URL is asked for and a campaign has none. */
    public boolean checkCampaigns(List<CampaignEx> list, boolean needEntryUrl) {
        if (list == null || list.isEmpty()) return false;
        if (!needEntryUrl) return true;
        for (CampaignEx c : list) {
            if (c == null || TextUtils.isEmpty(c.getCMPTEntryUrl())) return false;
        }
        return true;
    }

    /** The ready check of loaded campaigns: they can play and pass checkCampaigns. */
    public boolean tryHandleCampaigns(List<CampaignEx> list, boolean needEntryUrl, int nscpt) {
        return verify(list, bidCache, nscpt) && checkCampaigns(list, needEntryUrl);
    }

    public boolean isLoadInProgress() { return loading; }

    public void setLoading(boolean loading) { this.loading = loading; }

    /** Whether campaigns are kept for bid (true) or non-bid (false) loads. */
    public boolean hasCacheFor(boolean bid) {
        return !(bid ? bidCampaigns : campaigns).isEmpty();
    }

    /** Which cache getCampaignList answers from. */
    public void setCacheFlag(boolean bid) { this.bidCache = bid; }

    public synchronized void setCampaigns(List<CampaignEx> list, boolean bid) {
        List<CampaignEx> target = bid ? bidCampaigns : campaigns;
        target.clear();
        if (list != null) target.addAll(list);
    }

    public synchronized List<CampaignEx> getCampaignList() {
        return new ArrayList<>(bidCache ? bidCampaigns : campaigns);
    }

    /** The other cache's campaigns, for when the chosen one is empty. */
    public synchronized List<CampaignEx> getFallbackCampaigns() {
        List<CampaignEx> other = bidCache ? campaigns : bidCampaigns;
        return other.isEmpty() ? Collections.emptyList() : new ArrayList<>(other);
    }
}
