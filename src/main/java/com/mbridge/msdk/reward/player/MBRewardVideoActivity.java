/*
 * The activity finds its RewardController in RewardController.players by the unit id in its
 * intent, plays the first ready campaign's video in a VideoView and, for a dynamic-view campaign,
 * renders a DynView layer over it. Player events go as numeric codes to one ModuleEventListener
 * chain built in trackEvents, while a main-looper handler posts the play position each second.
 * Completion, error and destroy each clear that handler, and onDestroy reports the close only when
 * a player was actually started.
 */
package com.mbridge.msdk.reward.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.image.ImageLoadListener;
import com.mbridge.msdk.foundation.same.image.ImageLoader;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.video.dynview.DynView;
import com.mbridge.msdk.video.dynview.DynViewConfig;
import com.mbridge.msdk.video.dynview.error.DynViewError;
import com.mbridge.msdk.video.dynview.listener.DynViewCallback;
import com.mbridge.msdk.video.dynview.request.DynViewTracker;
import com.mbridge.msdk.video.dynview.ui.DynViewRenderer;
import com.mbridge.msdk.video.dynview.util.draw.BackgroundBlurHelper;
import com.mbridge.msdk.video.dynview.wrapper.DynamicViewFactory;
import com.mbridge.msdk.reward.controller.RewardController;
import com.mbridge.msdk.video.module.listener.ModuleEventListener;
import com.mbridge.msdk.video.module.listener.impl.VideoEventListener;
import com.mbridge.msdk.video.module.listener.impl.VideoPlaybackEventListener;
import com.mbridge.msdk.video.module.listener.impl.ClickJumpListener;
import com.mbridge.msdk.videocommon.download.DownloadTask;
import com.mbridge.msdk.videocommon.download.VideoDownloadManager;
import com.mbridge.msdk.video.module.MBridgeVideoView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays a reward unit's ready campaign full screen and tells its RewardController: shown, played to the
 * end, closed (rewarded when played to the end).
 */
public class MBRewardVideoActivity extends Activity {
    /**
     * The value must be the key under which the controller is stored in RewardController.players.
     */
    public static final String EXTRA_UNIT_ID = "unit_id";

    /**
     * Cleared on the failure path and in onDestroy, so onPlayerFailed and onPlayerClosed are never
     * both sent for one start.
     */
    private RewardController controller;
    /**
     * Set only by the completion listener and handed to onPlayerClosed as the reward flag, so
     * closing before the end passes false.
     */
    private boolean completed;
    /** The video's events: tracking (VideoEventListener), then the container's clicks (VideoPlaybackEventListener, ClickJumpListener). */
    private ModuleEventListener events;
    private final Handler progress = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String unitId = getIntent().getStringExtra(EXTRA_UNIT_ID);
        controller = unitId == null ? null : RewardController.players.get(unitId);
        List<CampaignEx> campaigns = controller == null ? null : controller.getReadyCampaigns();
        CampaignEx campaign = campaigns == null || campaigns.isEmpty() ? null : campaigns.get(0);
        if (campaign == null || TextUtils.isEmpty(campaign.getVideoUrlEncode())) {
            if (controller != null) controller.onPlayerFailed("no video to play");
            controller = null;
            finish();
            return;
        }
        VideoView video = new VideoView(this);
        // Marks completion before telling the controller, then stops the progress ticks so no
        // position follows event 16.
        video.setOnCompletionListener(mp -> {
            completed = true;
            controller.onPlayerComplete();
            progress.removeCallbacksAndMessages(null);
            events.onEvent(16, null);
        });
        RelativeLayout root = new RelativeLayout(this);
        root.addView(video, new RelativeLayout.LayoutParams(-1, -1));
        setContentView(root);
        video.setVideoURI(Uri.parse(campaign.getVideoUrlEncode()));
        video.start();
        // Must run after the controller check above, since it reads the placement id from the
        // controller.
        trackEvents(video, campaign, unitId);
        controller.onPlayerShown();
        // The overlay container is added after the video, so it is drawn above it.
        if (campaign.isDynamicView()) {
            FrameLayout container = new FrameLayout(this);
            root.addView(container, new RelativeLayout.LayoutParams(-1, -1));
            showDynView(container, campaigns, unitId);
        }
    }

    /** A DynView template over the video: the reward view (with more campaigns, the campaigns view on their blurred images); its views take the clicks. */
    private void showDynView(FrameLayout root, List<CampaignEx> campaigns, String unitId) {
        CampaignEx campaign = campaigns.get(0);
        // More than one campaign selects the campaigns view built from the whole list; a single
        // one gets the reward view built for root.
        DynViewConfig config = campaigns.size() > 1 ? new DynamicViewFactory().buildCampaignsView(this, campaigns)
                : new DynamicViewFactory().buildRewardView(root, campaign);
        new DynViewRenderer(config, new DynViewCallback() {
            @Override
            public void onSuccess(DynView dynView) {
                root.addView(dynView.getView());
                for (View v : dynView.getViews()) {
                    // Every view of the template reports its click with the first campaign and the
                    // overlay root.
                    v.setOnClickListener(clicked -> DynViewTracker.INSTANCE.bindDynViewClick(MBRewardVideoActivity.this, campaign, unitId, root));
                }
                if (campaigns.size() > 1) blurBackground(config, dynView.getView(), campaigns);
            }

            @Override
            public void onError(DynViewError error) {
            }
        }, null);
        CampaignUnit unit = new CampaignUnit();
        unit.setAds(campaigns);
        // The impression is fired for all campaigns as soon as rendering starts, without waiting
        // for onSuccess.
        DynViewTracker.INSTANCE.fireImpression(unit, 0, 0, unitId);
    }

    /** Loads the first two campaigns' images, then gives the view their blurred split background. */
    private void blurBackground(DynViewConfig config, View view, List<CampaignEx> campaigns) {
        // Images are keyed by the MD5 of their URL; the background is applied from the load
        // callback that brings the count to two, and a failed load leaves it unapplied.
        Map<String, Bitmap> bitmaps = new ConcurrentHashMap<>();
        // subList(0, 2) needs at least two campaigns, which showDynView guarantees by calling this
        // only when the list holds more than one.
        for (CampaignEx c : campaigns.subList(0, 2)) {
            ImageLoader.getInstance(this).load(c.getImageUrl(), new ImageLoadListener() {
                @Override
                public void onSuccessLoad(Bitmap bitmap, String url) {
                    bitmaps.put(SameMD5.getMD5(url), bitmap);
                    if (bitmaps.size() == 2) BackgroundBlurHelper.getInstance().applyBackground(bitmaps, config, view);
                }

                @Override
                public void onFailedLoad(String error, String url) {
                }
            });
        }
    }

    /** Joins the player to the video-event listeners: progress each second, errors, a tap is a click. */
    private void trackEvents(VideoView video, CampaignEx campaign, String unitId) {
        String placementId = controller.getPlacementId();
        DownloadTask task =
                VideoDownloadManager.getInstance().getTask(unitId, campaign);
        events = new VideoEventListener(campaign, null, task, unitId, placementId,
                new VideoPlaybackEventListener(campaign, task, null, unitId,
                        placementId, new ClickJumpListener(this, campaign), 1, false),
                1, false);
        // Returning true marks the error handled, which keeps VideoView from showing its own error
        // dialog; the ticks stop and event 12 carries both codes, so what 1 and extra 2 give
        // "error 1 2".
        video.setOnErrorListener((mp, what, extra) -> {
            progress.removeCallbacksAndMessages(null);
            events.onEvent(12, "error " + what + " " + extra);
            return true;
        });
        // Returning true consumes every touch, and only ACTION_UP sends event 106, so one tap
        // (down, then up) gives one event.
        video.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) events.onEvent(106, null);
            return true;
        });
        progress.post(new Runnable() {
            @Override
            public void run() {
                // Positions go in whole seconds by integer division: 12,500 ms of 30,000 gives
                // (12, 30), and an unknown duration of -1 gives 0.
                events.onEvent(15, new MBridgeVideoView.ProgressInfo(
                        video.getCurrentPosition() / 1000, video.getDuration() / 1000));
                progress.postDelayed(this, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progress.removeCallbacksAndMessages(null);
        // events is null when onCreate took the failure path, so event 13 is sent only for a
        // started player.
        if (events != null) events.onEvent(13, null);
        if (controller != null) controller.onPlayerClosed(completed);
        controller = null;
    }
}
