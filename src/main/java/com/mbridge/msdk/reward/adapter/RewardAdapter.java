package com.mbridge.msdk.reward.adapter;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.videocommon.download.VideoDownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A reward unit's readiness rules: whether loaded campaigns can play (their video cached, their entry
 * URL present when asked for), and the state of its load (in progress, bid or non-bid cache, the lists).
 */
public class RewardAdapter {
    private final String unitId;
    private final int adType;
    private volatile boolean loading;
    private volatile boolean bidCache;
    private final List<CampaignEx> bidCampaigns = new ArrayList<>();
    private final List<CampaignEx> campaigns = new ArrayList<>();

    public RewardAdapter(String unitId, int adType) {
        this.unitId = unitId;
        this.adType = adType;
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
