/*
 * Object exposed to the template page's JavaScript. Its init method, callable from the page,
 * returns a JSON snapshot of the placement and unit ids, the adapter type, and every held campaign
 * as converted by CampaignEx. The campaigns and adapter type must be set before the page calls
 * init, or they are missing from that snapshot.
 */
package com.mbridge.msdk.advanced.signal;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The template page's JS object: the unit, its campaigns and the ad type the page renders. */
public class AdvancedNativeSignalCommunicationImpl {
    public static final String JS_NAME = "mbridgeNative";

    private final Context context;
    private final String placementId;
    private final String unitId;
    private List<CampaignEx> campaigns = new ArrayList<>();
    private int adapterType;

    public AdvancedNativeSignalCommunicationImpl(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setCampaigns(List<CampaignEx> campaigns) {
        // Null becomes an empty list, so init has a list to loop over.
        this.campaigns = campaigns == null ? new ArrayList<>() : campaigns;
    }

    public List<CampaignEx> getCampaigns() { return campaigns; }

    public void setAdapterType(int adapterType) { this.adapterType = adapterType; }

    /** The data the page starts from, as JSON. */
    @JavascriptInterface
    public String init() {
        JSONObject json = new JSONObject();
        try {
            json.put("unitId", unitId);
            json.put("placementId", placementId);
            json.put("adType", adapterType);
            JSONArray list = new JSONArray();
            for (CampaignEx c : campaigns) list.put(CampaignEx.campaignToJsonObject(c));
            json.put("campaigns", list);
        } catch (Exception ignored) {
        }
        // If building fails part way, the fields put so far are still returned, so the page gets
        // partial JSON rather than an error.
        return json.toString();
    }
}
