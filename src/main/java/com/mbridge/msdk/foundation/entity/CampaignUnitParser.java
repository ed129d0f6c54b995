package com.mbridge.msdk.foundation.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads an ad answer's body into a CampaignUnit: its campaigns (as CampaignEx.campaignToJsonObject writes them), message and ids. */
public final class CampaignUnitParser {
    private CampaignUnitParser() {
    }

    public static CampaignUnit parseCampaignUnit(JSONObject body, String unitId) {
        if (body == null) return null;
        CampaignUnit unit = new CampaignUnit();
        unit.setMsg(body.optString("msg", null));
        unit.setSessionId(body.optString("sessionId", null));
        unit.setRequestId(body.optString("requestId", null));
        JSONArray ads = body.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            CampaignEx ad = CampaignEx.parseCampaignWithBackData(ads.optJSONObject(i));
            if (ad == null) continue;
            ad.setCampaignUnitId(unitId);
            if (ad.getRequestId() == null) ad.setRequestId(unit.getRequestId());
            unit.getAds().add(ad);
        }
        return unit;
    }

    /** The V5 answer carries the same unit body. */
    public static CampaignUnit parseV5CampaignUnit(JSONObject body, String unitId) {
        return parseCampaignUnit(body, unitId);
    }
}
