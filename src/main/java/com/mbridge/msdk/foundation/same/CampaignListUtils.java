package com.mbridge.msdk.foundation.same;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.List;

/** A unit's ads as the text the banner hands out (the campaigns' JSON). */
public final class CampaignListUtils {
    private CampaignListUtils() {
    }

    public static String toAdsString(List<CampaignEx> ads) {
        return CampaignJsonUtils.toJson(ads);
    }
}
