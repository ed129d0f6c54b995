/*
 * Wraps an Android VideoView for the page: preLoadData creates the player and sets the campaign's
 * video path, and play, pause, resume and stop drive it. While playing, a main-thread runnable
 * reports progress to the web view that created it. Mute state is kept in a flag and pushed to the
 * MediaPlayer once it is prepared, so muting works before or after loading.
 */
package com.mbridge.msdk.video.bt.module;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.VideoView;

import com.iab.omid.library.mmadbridge.adsession.AdEvents;
import com.iab.omid.library.mmadbridge.adsession.AdSession;
import com.iab.omid.library.mmadbridge.adsession.media.MediaEvents;
import com.mbridge.msdk.video.module.MBridgeVideoView;
import com.mbridge.msdk.video.signal.impl.WebViewSignalSender;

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

    /**
     * Bound to the main looper, so progress ticks run on the UI thread where the VideoView can be
     * read.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /** While playing, the page that created the view is told the video's progress (seconds) each second. */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the player or the creating web view is gone.
            if (videoView == null || createWebView == null) return;
            // Both values are whole seconds: a position of 12500 ms gives 12; getDuration can be
            // negative before the video is prepared, so it is clamped to 0.
            new WebViewSignalSender(createWebView).sendProgressSignal(new MBridgeVideoView.ProgressInfo(
                    videoView.getCurrentPosition() / 1000, Math.max(videoView.getDuration(), 0) / 1000));
            progressHandler.postDelayed(this, 1000);
        }
    };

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
            // The MediaPlayer is only available once prepared, so the stored mute flag is applied
            // then.
            videoView.setOnPreparedListener(mp -> {
                player = mp;
                applyVolume();
            });
            addView(videoView, new LayoutParams(-1, -1));
        }
        String url = campaign == null ? null : campaign.getVideoUrlEncode();
        // With no campaign or an empty video URL, the path is left as it was.
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoPath(url);
        }
    }

    public void play() {
        if (videoView != null) {
            videoView.start();
            // Any pending tick is removed before posting, so calling play twice does not start two
            // progress loops.
            progressHandler.removeCallbacks(progress);
            progressHandler.post(progress);
        }
    }

    public void pause() {
        progressHandler.removeCallbacks(progress);
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void resume() {
        play();
    }

    public void stop() {
        progressHandler.removeCallbacks(progress);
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
        // Before the player is prepared only the flag changes; the volume is set later in the
        // prepared listener.
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onDestory() {
        // Stopping first removes the progress callback so no tick reaches a torn-down view; the
        // base class then clears children and detaches.
        stop();
        player = null;
        super.onDestory();
    }
}
