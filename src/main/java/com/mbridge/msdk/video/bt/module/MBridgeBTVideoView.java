package com.mbridge.msdk.video.bt.module;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.VideoView;

import com.iab.omid.library.mmadbridge.adsession.AdEvents;
import com.iab.omid.library.mmadbridge.adsession.AdSession;
import com.iab.omid.library.mmadbridge.adsession.media.MediaEvents;

/** The campaign's video as a native view the page plays, pauses, mutes and removes. */
public class MBridgeBTVideoView extends BTBaseView {
    private VideoView videoView;
    private MediaPlayer player;
    private boolean muted;
    private int showMute;
    private int showTime;
    private int showClose;
    private int orientation;
    private int progressBarState;
    private AdEvents adEvents;
    private AdSession adSession;
    private MediaEvents videoEvents;

    public MBridgeBTVideoView(Context context) {
        super(context);
    }

    public void setShowMute(int showMute) {
        this.showMute = showMute;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setShowClose(int showClose) {
        this.showClose = showClose;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setProgressBarState(int progressBarState) {
        this.progressBarState = progressBarState;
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

    /** Creates the player and hands it the campaign's video. */
    public void preLoadData() {
        if (videoView == null) {
            videoView = new VideoView(getContext());
            videoView.setOnPreparedListener(mp -> {
                player = mp;
                applyVolume();
            });
            addView(videoView, new LayoutParams(-1, -1));
        }
        String url = campaign == null ? null : campaign.getVideoUrlEncode();
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoPath(url);
        }
    }

    public void play() {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void resume() {
        play();
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public boolean playMute() {
        muted = true;
        applyVolume();
        return true;
    }

    public boolean playUnMute() {
        muted = false;
        applyVolume();
        return true;
    }

    /** 1 when muted, 2 when the sound is on. */
    public int getMute() {
        return muted ? 1 : 2;
    }

    private void applyVolume() {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onDestory() {
        stop();
        player = null;
        super.onDestory();
    }
}
