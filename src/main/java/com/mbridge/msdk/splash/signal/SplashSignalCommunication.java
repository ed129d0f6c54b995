/*
 * Holds the data a splash template's page asks for through the JavaScript object registered under
 * JS_NAME: the unit and placement ids, the preload flag, the countdown and the campaign list.
 * Setters fill it on the native side. The page's call to init reads the fields at that moment and
 * answers with one JSON string, so the setters must run before the page calls it.
 */
package com.mbridge.msdk.splash.signal;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The splash template's JS object: the unit, its campaign, whether preloaded, and the countdown. */
public class SplashSignalCommunication {
    public static final String JS_NAME = "mbridgeSplash";

    private final Context context;
    private final String placementId;
    private final String unitId;
    private List<CampaignEx> campaigns = new ArrayList<>();
    private int preload;
    private int timeout;

    public SplashSignalCommunication(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setCampaigns(List<CampaignEx> campaigns) {
        // A null list becomes an empty one, so the loop in init never meets null.
        this.campaigns = campaigns == null ? new ArrayList<>() : campaigns;
    }

    public void setPreload(int preload) { this.preload = preload; }

    public void setTimeout(int timeout) { this.timeout = timeout; }

    /**
     * The page's JavaScript calls this on a WebView bridge thread, not the main thread.
     */
    @JavascriptInterface
    public String init() {
        JSONObject json = new JSONObject();
        try {
            json.put("unitId", unitId);
            json.put("placementId", placementId);
            json.put("preload", preload);
            json.put("countdown", timeout);
            JSONArray list = new JSONArray();
            // Null entries are skipped, so the array can be shorter than the list.
            for (CampaignEx c : campaigns) {
                if (c != null) list.put(CampaignEx.campaignToJsonObject(c));
            }
            json.put("campaigns", list);
        } catch (Exception ignored) {
        }
        // If a put throws, the fields added before it are still returned.
        return json.toString();
    }
}
