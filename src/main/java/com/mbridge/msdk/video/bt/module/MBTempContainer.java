/*
 * A full-size container that creates one MBridgeBTVideoView for its campaign, passes it the unit
 * id and the measurement session and event objects it was given, and tears it down before
 * detaching itself. The setters must run before the first preload, since preload copies their
 * values into the video view only when it creates it.
 */
package com.mbridge.msdk.video.bt.module;

import android.content.Context;

import com.iab.omid.library.mmadbridge.adsession.AdEvents;
import com.iab.omid.library.mmadbridge.adsession.AdSession;
import com.iab.omid.library.mmadbridge.adsession.media.MediaEvents;
import com.mbridge.msdk.videocommon.entity.UnitConfig;
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting;

/**
 * The big-offer container: one campaign's video with its reward (name, amount, id), the user,
 * the developer's extra data, the unit setting and the screen's notch padding.
 */
public class MBTempContainer extends BTBaseView {
    private UnitConfig reward;
    private String userId;
    private String rewardId;
    private boolean campaignExpired;
    private String developerExtraData;
    private VideoUnitSetting rewardUnitSetting;
    private boolean bigOffer;
    private int mute;
    private AdEvents adEvents;
    private AdSession adSession;
    private MediaEvents videoEvents;
    private MBridgeBTVideoView videoView;

    public MBTempContainer(Context context) {
        super(context);
    }

    public void setReward(UnitConfig reward) {
        this.reward = reward;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setCampaignExpired(boolean campaignExpired) {
        this.campaignExpired = campaignExpired;
    }

    public void setDeveloperExtraData(String developerExtraData) {
        this.developerExtraData = developerExtraData;
    }

    public void setRewardUnitSetting(VideoUnitSetting rewardUnitSetting) {
        this.rewardUnitSetting = rewardUnitSetting;
    }

    public void setBigOffer(boolean bigOffer) {
        this.bigOffer = bigOffer;
    }

    /** 1 mutes the video. */
    public void setMute(int mute) {
        this.mute = mute;
    }

    public void setAdEvents(AdEvents adEvents) {
        this.adEvents = adEvents;
    }

    public void setAdSession(AdSession adSession) {
        this.adSession = adSession;
    }

    public void setVideoEvents(MediaEvents videoEvents) {
        this.videoEvents = videoEvents;
    }

    /** Keeps the content clear of the notch: orientation, then left, top, right, bottom. */
    public void setNotchPadding(int orientation, int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /** Creates the campaign's video view and loads it. */
    public void preload() {
        // The video view is made once; a second preload reuses it and only reloads its data, so
        // setter changes after the first call do not reach it.
        if (videoView == null) {
            videoView = new MBridgeBTVideoView(getContext());
            videoView.setCampaign(campaign);
            videoView.setUnitId(unitId);
            videoView.setAdEvents(adEvents);
            videoView.setAdSession(adSession);
            videoView.setVideoEvents(videoEvents);
            addView(videoView, new LayoutParams(-1, -1));
        }
        // Muting before preLoadData only sets the video view's flag, because its player does not
        // exist yet; the volume of 0 is applied when the player reports prepared.
        if (mute == 1) {
            videoView.playMute();
        }
        videoView.preLoadData();
    }

    /**
     * Destroys the video view first, then drops the reference so a later preload builds a new one,
     * and finally runs the inherited onDestory that clears children and detaches this container.
     */
    public void onDestroy() {
        if (videoView != null) {
            videoView.onDestory();
            videoView = null;
        }
        onDestory();
    }
}
