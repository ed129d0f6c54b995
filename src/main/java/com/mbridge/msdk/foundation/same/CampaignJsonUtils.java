/*
 * Turns a campaign list into JSON array text with one element per non-null campaign.
 * CampaignListUtils uses it for the banner's ads.
 */
package com.mbridge.msdk.foundation.same;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.json.JSONArray;

import java.util.List;

/** Campaigns as a JSON array text (CampaignEx.campaignToJsonObject each). */
public final class CampaignJsonUtils {
    private CampaignJsonUtils() {
    }

    public static String toJson(List<CampaignEx> campaigns) {
        JSONArray array = new JSONArray();
        // A null list gives "[]" rather than null, and null entries are skipped.
        if (campaigns != null) {
            for (CampaignEx c : campaigns) if (c != null) array.put(CampaignEx.campaignToJsonObject(c));
        }
        return array.toString();
    }
}
