/*
 * Two paths reach onCampaign. A ready campaign from ResManager goes there directly. A fresh
 * campaign is first requested with the set width and height, then its HTML is written, it is
 * saved, and its files are downloaded. onCampaign then polls ResManager every 200 ms on the main
 * thread until the resources are ready or timeoutMs has passed, and reports once through the
 * listener. The listener, view, size and template type are set before load2, since both paths read
 * them. release cancels queued polls and drops the listener and view.
 */
package com.mbridge.msdk.advanced.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.advanced.middle.NativeAdvancedLoadHandler;
import com.mbridge.msdk.advanced.request.CampaignResponseHandler;
import com.mbridge.msdk.advanced.request.DeviceInfoRequest;
import com.mbridge.msdk.advanced.request.PagedRequestInfo;
import com.mbridge.msdk.advanced.request.RequestParamsBuilder;
import com.mbridge.msdk.advanced.view.MBNativeAdvancedView;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.download.download.H5DownLoadManager;
import com.mbridge.msdk.foundation.error.SdkError;
import com.mbridge.msdk.foundation.same.directory.DirectoryManager;
import com.mbridge.msdk.foundation.same.directory.DirectoryType;
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.foundation.tools.FileUtils2;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.setting.UnitSetting;
import com.mbridge.msdk.tracker.network.TrackingRequest;
import com.mbridge.msdk.videocommon.download.VideoDownloadManager;
import com.mbridge.msdk.videocommon.listener.VideoCacheListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads a native-advanced ad: a ready cached campaign, else one from the ad server; the campaign's HTML
 * is written to a file, the campaign stored, its zip and video downloaded, its resources prepared in the
 * view, and the load handler told when they are ready (or not within the timeout).
 */
public class NativeAdvancedLoader {
    private static final long POLL_MS = 200L;

    private final String placementId;
    private final String unitId;
    private final long timeoutMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdvancedLoadHandler listener;
    private MBNativeAdvancedView advancedView;
    private UnitSetting setting;
    private int width;
    private int height;
    private int templateType;
    private String requestId = "";
    private String bidId = "";
    private CampaignEx campaign;

    public NativeAdvancedLoader(String placementId, String unitId, long timeoutMs) {
        this.placementId = placementId;
        this.unitId = unitId;
        // Non-positive timeouts fall back to 30 seconds. The same value bounds both the server
        // request and the resource poll in onCampaign.
        this.timeoutMs = timeoutMs > 0 ? timeoutMs : 30000L;
    }

    public void setAdListener(NativeAdvancedLoadHandler listener) { this.listener = listener; }
    public void setAdvancedView(MBNativeAdvancedView view) { this.advancedView = view; }
    public void setAdSetting(UnitSetting setting) { this.setting = setting; }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTemplateType(int type) { this.templateType = type; }

    /** unitType 2 shows the ad once loaded. */
    public void load2(final String token, final int unitType) {
        // A null token is passed on as an empty string, both here and in the request below.
        CampaignEx ready = ResManager.getReadyCampaign(advancedView, placementId, unitId, token == null ? "" : token,
                templateType, false, false);
        // A cached campaign skips the request, the HTML write and the downloads, so requestId and
        // bidId keep their earlier values.
        if (ready != null) {
            onCampaign(ready, unitType);
            return;
        }
        Context ctx = SdkController.getInstance().getContext();
        PagedRequestInfo info = new PagedRequestInfo();
        // The paged request info asks for one ad and carries the width and height in its limit and
        // status fields.
        info.setTotalCount(1);
        info.setLimit(width);
        info.setStatus(height);
        RequestParams params = RequestParamsBuilder.buildRequestParams(ctx, new MBridgeIds(placementId, unitId), info);
        CampaignResponseHandler callback = new CampaignResponseHandler() {
            @Override
            public void onAdsLoaded(List<TrackingRequest> ads, CampaignUnit unit) {
                requestId = unit.getRequestId();
                // Only the first ad of the reply is used.
                CampaignEx c = unit.getAds().get(0);
                // A bid id is recorded only when a token was given; otherwise bidId keeps its
                // previous value.
                if (!TextUtils.isEmpty(token)) bidId = c.getRequestId();
                // The HTML must be on disk before the campaign is saved. If the write fails,
                // nothing is saved or downloaded.
                if (!writeHtml(c)) {
                    fail(new SdkError(880013), unitType);
                    return;
                }
                ResManager.saveCampaign(c, unitId);
                download(c, unitType);
            }

            @Override
            public void onFramesLoaded(List<Frame> frames) {
            }

            @Override
            public void onRequestFailed(int status, String errorMsg) {
                fail(new SdkError(880002, errorMsg), unitType);
            }
        };
        callback.setUnitId(unitId);
        new DeviceInfoRequest(ctx).choiceV3OrV5BySetting(1, params, callback, token == null ? "" : token, timeoutMs);
    }

    /** Writes the ad's HTML into the HTML directory, as the splash loader does; false when it can't. */
    private static boolean writeHtml(CampaignEx c) {
        // Empty HTML needs no write, and neither does a value that already names an existing file.
        // After a first write adHtml holds that file path, so a repeat call returns here.
        if (TextUtils.isEmpty(c.getAdHtml()) || new File(c.getAdHtml()).exists()) return true;
        // The file is named by the MD5 of the markup, so identical HTML maps to the same file.
        File file = new File(DirectoryManager.Companion.getPath(DirectoryType.HTML), SameMD5.getMD5(c.getAdHtml()));
        if (!FileUtils2.writeBytes(c.getAdHtml().getBytes(StandardCharsets.UTF_8), file)) return false;
        // From here on the campaign's adHtml holds the file path instead of the markup.
        c.setAdHtml(file.getAbsolutePath());
        return true;
    }

    /** Downloads the ad's zip and video; its resources are prepared once both are there. */
    private void download(final CampaignEx c, final int unitType) {
        // The count starts at 1 for the closing done.run below, so onCampaign cannot fire before
        // every download has been registered. For example, with both a zip and a video the count
        // reaches 3; the two successes and the closing call bring it back to 0.
        final AtomicInteger pending = new AtomicInteger(1);
        final Runnable done = () -> {
            // The post runs onCampaign on the main thread, whichever download thread finished
            // last.
            if (pending.decrementAndGet() == 0) handler.post(() -> onCampaign(c, unitType));
        };
        if (!TextUtils.isEmpty(c.getAdZip())) {
            pending.incrementAndGet();
            H5DownLoadManager.getInstance().downloadH5Res(null, c.getAdZip(), new H5DownLoadManager.ZipDownloadListener() {
                @Override
                public void onSuccess(String url, String path, boolean fromCache) { done.run(); }

                @Override
                public void onFailed(String url, String message) { handler.post(() -> fail(new SdkError(880006, message), unitType)); }
            });
        }
        if (!TextUtils.isEmpty(c.getVideoUrlEncode())) {
            pending.incrementAndGet();
            VideoDownloadManager.getInstance().createUnitCache(SdkController.getInstance().getContext(), unitId,
                    Collections.singletonList(c), 298, new VideoCacheListener() {
                @Override
                public void onCacheSuccess(String id) { done.run(); }

                @Override
                public void onCacheFailed(String id, String message) { handler.post(() -> fail(new SdkError(880004, message), unitType)); }
            });
            VideoDownloadManager.getInstance().load(unitId);
        }
        // Releases the initial count. With no zip and no video, this call alone reaches zero and
        // posts onCampaign.
        done.run();
    }

    private void onCampaign(final CampaignEx c, final int unitType) {
        campaign = c;
        ResManager.prepareResources(advancedView, c, placementId, unitId, templateType, false);
        // The deadline is fixed once, before the first poll, and each later poll compares against
        // it.
        final long end = System.currentTimeMillis() + timeoutMs;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With the listener dropped by release, polling stops without any report.
                if (listener == null) return;
                if (ResManager.isResourceReady(advancedView, c, placementId, unitId)) {
                    listener.onCampaignLoaded(c, unitType);
                } else if (System.currentTimeMillis() >= end) {
                    fail(new SdkError(880010), unitType);
                } else {
                    // Not ready and not yet past the deadline, so the check runs again in 200 ms.
                    handler.postDelayed(this, POLL_MS);
                }
            }
        });
    }

    private void fail(SdkError error, int unitType) {
        if (listener != null) listener.onLoadFailed(error, unitType);
    }

    public String getBidId() { return bidId; }

    public String getRequestId() { return requestId; }

    /** The video URL of the loaded campaign, "" when none. */
    public String getVideoPath(String key) {
        // Read from the campaign last passed to onCampaign, whether it came from the cache or the
        // server.
        return campaign == null || campaign.getVideoUrlEncode() == null ? "" : campaign.getVideoUrlEncode();
    }

    public void release() {
        // Drops every queued poll, and every posted onCampaign or failure, from this handler.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        advancedView = null;
    }
}
