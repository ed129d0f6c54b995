/*
 * Drives native ads for one unit. The constructor reads the unit id, placement id and ad count
 * from the attribute map. load or requestAds then sends a signed request whose anonymous callback
 * stores the answer's request id and campaigns and hands the results to the listener. registerView
 * reports an impression and sets click listeners that read the listener fields at click time, so
 * release, which nulls those fields, silences both late load answers and later clicks.
 */
package com.mbridge.msdk.mbnative.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.mbnative.listener.NativeAdListener;
import com.mbridge.msdk.mbnative.report.NativeImpressionReporter;
import com.mbridge.msdk.mbnative.report.NativeReport;
import com.mbridge.msdk.mbnative.service.net.NativeCampaignRequest;
import com.mbridge.msdk.mbnative.service.net.NativeRequestParams;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.tracker.network.TrackingRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Loads native ads for a unit (request, parse, hand to the listener) and reports a registered view's impression and clicks. */
public class NativeController {
    /** The attribute keys of a native unit. */
    public static final String KEY_UNIT_ID = "unit_id";
    public static final String KEY_AD_NUM = "ad_num";
    /** The only-impression URLs already sent, with the time sent. */
    public static Map<String, Long> onlyImpressionUrls = new ConcurrentHashMap<>();

    private NativeAdListener listener;
    private NativeListener.NativeTrackingListener trackingListener;
    private final Map<String, Object> attrs;
    private final Context context;
    private String unitId;
    private String placementId;
    private int adNum = 1;
    /**
     * Set only by a campaign-unit answer, so it stays "" after loads that return only frames.
     */
    private String requestId = "";
    private List<CampaignEx> campaigns = new ArrayList<>();

    public NativeController(NativeAdListener listener, NativeListener.NativeTrackingListener trackingListener,
                            Map<String, Object> attrs, Context context) {
        this.listener = listener;
        this.trackingListener = trackingListener;
        this.attrs = attrs;
        this.context = context;
        if (attrs != null) {
            Object u = attrs.get(KEY_UNIT_ID);
            // A value of the wrong type counts as absent, so a non-String unit id leaves unitId
            // null until load is given one.
            unitId = u instanceof String ? (String) u : null;
            Object p = attrs.get(MBridgeConstans.PLACEMENT_ID);
            placementId = p instanceof String ? (String) p : null;
            Object n = attrs.get(KEY_AD_NUM);
            // Only a positive Integer counts: an Integer 3 gives 3, while a Long 3, a String "3"
            // or an Integer 0 keep the default of 1.
            if (n instanceof Integer && (Integer) n > 0) adNum = (Integer) n;
        }
    }

    /** type 0 loads campaigns, 1 the unit's frames; a non-empty unitId replaces the unit. */
    public void load(int type, String unit) {
        // A unit passed here replaces the stored one for this load and later ones, including
        // requestAds; null or "" keeps the current unit.
        if (!TextUtils.isEmpty(unit)) unitId = unit;
        if (TextUtils.isEmpty(unitId)) {
            // Nothing is sent without a unit id, and with no listener the error is lost.
            if (listener != null) listener.onAdLoadError("unitId is empty");
            return;
        }
        request(type);
    }

    /** Loads the unit's frames. */
    public void requestAds() {
        request(1);
    }

    private void request(int requestType) {
        RequestParams params = new RequestParams();
        params.addParam("app_id", SdkController.getInstance().getAppId());
        params.addParam("unit_id", unitId);
        // The app id and key are joined with nothing between them before hashing, so id "a" with
        // key "bc" signs the same as id "ab" with key "c".
        params.addParam("sign", SameMD5.getMD5(SdkController.getInstance().getAppId() + SdkController.getInstance().getAppKey()));
        params.addParam("ad_num", String.valueOf(adNum));
        if (!TextUtils.isEmpty(placementId)) params.addParam(MBridgeConstans.PLACEMENT_ID, placementId);
        NativeCampaignRequest callback = new NativeCampaignRequest() {
            @Override
            public void onCampaignUnitLoaded(List<TrackingRequest> frames, CampaignUnit unit) {
                requestId = unit.getRequestId();
                // Each answer replaces requestId and campaigns, so getRequestId and getAdInfo
                // describe only the latest load; the ads are copied into a list the controller
                // holds.
                campaigns = new ArrayList<>(unit.getAds());
                // The same CampaignEx objects go out typed as Campaign, which is what lets
                // registerView cast them back.
                List<Campaign> list = new ArrayList<Campaign>(campaigns);
                NativeReport.reportCampaignLoad(context, list, requestId);
                if (listener != null) listener.onAdLoaded(list, 0);
            }

            @Override
            public void onFramesReceived(List<Frame> frames) {
                if (listener != null) listener.onAdFramesLoaded(frames);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // The error code is dropped; only the message reaches the listener.
                if (listener != null) listener.onAdLoadError(message);
            }
        };
        callback.setRequestType(requestType);
        callback.setUnitId(unitId);
        new NativeRequestParams(context).choiceV3OrV5BySetting(1, params, callback, "", 30000L);
    }

    public void registerView(Campaign campaign, View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        registerView(campaign, view, views);
    }

    /** Reports the impression now and each click on the given views. */
    public void registerView(final Campaign campaign, View container, List<View> views) {
        // Any Campaign that is not a CampaignEx is ignored: it gets no impression and no click
        // listeners.
        if (!(campaign instanceof CampaignEx)) return;
        // The impression is reported at registration, not when the view becomes visible.
        NativeImpressionReporter.reportImpression((CampaignEx) campaign, context, unitId, listener);
        for (View v : views) {
            if (v == null) continue;
            // This replaces any click listener already on the view; each click calls onAdClick,
            // then start and finish redirection back to back with the click URL read at that
            // moment.
            v.setOnClickListener(clicked -> {
                if (listener != null) listener.onAdClick(campaign);
                String url = ((CampaignEx) campaign).getClickURL();
                if (trackingListener != null) {
                    trackingListener.onStartRedirection(campaign, url);
                    trackingListener.onFinishRedirection(campaign, url);
                }
            });
        }
    }

    public void unregisterView(Campaign campaign, View view) {
        if (view != null) view.setOnClickListener(null);
    }

    public void unregisterView(Campaign campaign, View container, List<View> views) {
        for (View v : views) {
            if (v != null) v.setOnClickListener(null);
        }
    }

    public String getRequestId() {
        return requestId;
    }

    /** The loaded campaigns' ids, comma-separated. */
    public String getAdInfo() {
        StringBuilder sb = new StringBuilder();
        for (CampaignEx c : campaigns) {
            // Ids "x" and "y" give "x,y"; before a campaign load or after release the result is
            // "".
            if (sb.length() > 0) sb.append(',');
            sb.append(c.getId());
        }
        return sb.toString();
    }

    public void release() {
        listener = null;
        trackingListener = null;
        campaigns.clear();
    }
}
