/*
 * A loader holds only the unit identity given to its constructor (context, placement, unit, ad
 * type) and keeps no state between calls, so RewardAdapter builds a fresh one for each load. The
 * three loads are independent: loadCampaigns sends a signed request and turns the returned
 * CampaignUnit into a list, loadVideo hands a list to VideoDownloadManager, and loadTemplate
 * fetches one campaign's template zip through H5DownLoadManager. Failures are told apart by their
 * SdkError code: 880002 for campaigns, 880004 for videos and 880006 for templates.
 */
package com.mbridge.msdk.reward.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.download.download.H5DownLoadManager;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.error.SdkError;
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.reward.request.CampaignRequest;
import com.mbridge.msdk.reward.request.DeviceParamsRequest;
import com.mbridge.msdk.tracker.network.TrackingRequest;
import com.mbridge.msdk.videocommon.download.VideoDownloadManager;
import com.mbridge.msdk.videocommon.download.VideoInfo;
import com.mbridge.msdk.videocommon.listener.VideoCacheListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads a reward unit's parts: its campaigns from the ad server, their videos into the video cache and
 * their reward templates (H5 zips); each part reports to its own callback.
 */
public class RewardLoader {
    /** The campaigns of a request. */
    public interface ListCallback {
        void onAdLoadSuccess(String requestId, String unitId, String placementId, CopyOnWriteArrayList<CampaignEx> campaigns);

        /**
         * loadCampaigns always passes null here, so an implementation must not assume a list;
         * RewardAdapter hands it on unchanged to its own listener.
         */
        void onAdLoadFailed(CopyOnWriteArrayList<CampaignEx> campaigns, SdkError error);
    }

    /** The videos of the campaigns. */
    public interface VideoCallback {
        void onAdLoadSuccess(String requestId, String unitId, String placementId, String videoUrl);

        void onAdLoadFailed(String requestId, String unitId, SdkError error);
    }

    /** A campaign's reward template. */
    public interface TemplateCallback {
        /**
         * loadTemplate passes null for info in every call, and null for both templateUrl and
         * localPath when the campaign has no template.
         */
        void onLoadSuccess(String requestId, String unitId, String placementId, String templateUrl, String localPath, VideoInfo info);

        void onLoadFailed(String requestId, String unitId, String placementId, VideoInfo info, SdkError error);
    }

    private final Context context;
    private final String placementId;
    private final String unitId;
    /**
     * 94 or 287 as RewardAdapter sets it; sent as ad_type, used with the unit id to ask the video
     * cache whether it is ready, and set on the template download's metrics.
     */
    private final int adType;

    public RewardLoader(Context context, String placementId, String unitId, int adType) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
        this.adType = adType;
    }

    /** Requests the unit's campaigns (with the bid token when there is one). */
    public void loadCampaigns(String token, final ReportMetrics metrics, long timeoutMs, final ListCallback callback) {
        RequestParams params = new RequestParams();
        params.addParam("app_id", SdkController.getInstance().getAppId());
        params.addParam("unit_id", unitId);
        // The sign is the MD5 of the app id followed directly by the app key, both read from
        // SdkController; the key itself is not added as a parameter.
        params.addParam("sign", SameMD5.getMD5(SdkController.getInstance().getAppId() + SdkController.getInstance().getAppKey()));
        params.addParam("ad_type", String.valueOf(adType));
        if (!TextUtils.isEmpty(placementId)) params.addParam(MBridgeConstans.PLACEMENT_ID, placementId);
        if (!TextUtils.isEmpty(token)) params.addParam("token", token);
        CampaignRequest request = new CampaignRequest() {
            @Override
            public void onFramesLoaded(List<Frame> frames) {
            }

            @Override
            public void onUnitLoaded(List<? extends TrackingRequest> frames, CampaignUnit unit) {
                // The unit's ads are copied into the CopyOnWriteArrayList that ListCallback takes;
                // the request id comes from the unit, the unit and placement ids from this loader.
                CopyOnWriteArrayList<CampaignEx> list = new CopyOnWriteArrayList<>(unit.getAds());
                callback.onAdLoadSuccess(unit.getRequestId(), unitId, placementId, list);
            }

            @Override
            public void onFailure(int code, String msg, ReportMetrics m) {
                // The request's own code is dropped: every failure becomes 880002 carrying only
                // its message.
                callback.onAdLoadFailed(null, new SdkError(880002, msg));
            }
        };
        request.setUnitId(unitId);
        request.setMetrics(metrics);
        // A null token goes on as an empty string; the literal 1 and the timeout are passed
        // through unchanged.
        new DeviceParamsRequest(context).choiceV3OrV5BySetting(1, params, request, token == null ? "" : token, timeoutMs);
    }

    /** Caches the campaigns' videos; the callback hears when all are on disk, or why not. */
    public void loadVideo(final String requestId, final CopyOnWriteArrayList<CampaignEx> campaigns, boolean isBid,
                          final VideoCallback callback) {
        // The first campaign supplies the URL reported on success and is attached to any cache
        // error; an empty list gives null for both.
        final CampaignEx first = campaigns.isEmpty() ? null : campaigns.get(0);
        final String videoUrl = first == null ? null : first.getVideoUrlEncode();
        // hasVideo ends true if any campaign has a video URL: for [no video, with video] it is
        // true, for a list with no URLs it stays false.
        boolean hasVideo = false;
        for (CampaignEx c : campaigns) {
            if (c != null && !TextUtils.isEmpty(c.getVideoUrlEncode())) hasVideo = true;
        }
        VideoDownloadManager manager = VideoDownloadManager.getInstance();
        // The unit's cache is created with this listener before the readiness check, so a download
        // started by manager.load below reports through it.
        manager.createUnitCache(context, unitId, campaigns, adType, new VideoCacheListener() {
            @Override
            public void onCacheSuccess(String id) {
                callback.onAdLoadSuccess(requestId, unitId, placementId, videoUrl);
            }

            @Override
            public void onCacheFailed(String id, String message) {
                SdkError error = new SdkError(880004, message);
                error.setCampaign(first);
                callback.onAdLoadFailed(requestId, unitId, error);
            }
        });
        // With nothing to download (no campaign has a video) or a cache already ready for this ad
        // type, unit and bid state, success is reported at once; only otherwise is the download
        // started.
        if (!hasVideo || manager.isReady(adType, unitId, isBid)) {
            callback.onAdLoadSuccess(requestId, unitId, placementId, videoUrl);
        } else {
            manager.load(unitId);
        }
    }

    /** Downloads the campaign's reward template, if it has one. */
    public void loadTemplate(final String requestId, CampaignEx campaign, final TemplateCallback callback) {
        final String url = campaign == null || campaign.getRewardTemplateMode() == null ? null
                : campaign.getRewardTemplateMode().getTemplateUrl();
        // A null campaign or one without a template URL counts as loaded: success with null URL
        // and path, and no download.
        if (TextUtils.isEmpty(url)) {
            callback.onLoadSuccess(requestId, unitId, placementId, url, null, null);
            return;
        }
        ReportMetrics metrics = new ReportMetrics();
        metrics.setAdType(adType);
        H5DownLoadManager.getInstance().downloadH5Res(metrics, url, new H5DownLoadManager.ZipDownloadListener() {
            @Override
            public void onSuccess(String zipUrl, String localPath, boolean fromCache) {
                // Reports the campaign's template URL rather than zipUrl, with the zip's local
                // path; fromCache is not passed on.
                callback.onLoadSuccess(requestId, unitId, placementId, url, localPath, null);
            }

            @Override
            public void onFailed(String zipUrl, String errorMsg) {
                callback.onLoadFailed(requestId, unitId, placementId, null, new SdkError(880006, errorMsg));
            }
        });
    }
}
