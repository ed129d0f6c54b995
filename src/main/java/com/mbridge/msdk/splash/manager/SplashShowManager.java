/*
 * One instance tracks one show at a time. show resets the timer and the dismissed flag, and pause
 * and resume stop the countdown and restart it from the time left at the last tick. release drops
 * the callback, view and campaign. Every event checks for a null callback, so none is required.
 */
package com.mbridge.msdk.splash.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.splash.middle.SplashShowCallback;
import com.mbridge.msdk.splash.view.MBSplashView;

/**
 * Shows a ready splash in its MBSplashView: tells shown, counts down (a tick a second) and dismisses the
 * splash at the end (type 2) or when skipped by a click through (type 1); clicks are reported.
 */
public class SplashShowManager {
    public static final int DISMISS_CLICK = 1;
    public static final int DISMISS_COUNTDOWN = 2;

    private final Context context;
    private final MBridgeIds ids;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in seconds and turned into milliseconds by show, so the default 5 gives a 5000 ms
     * timer. A change after show only affects the next show.
     */
    private int countdown = 5;
    private ViewGroup container;
    private SplashShowCallback callback;
    private boolean preload;
    private CampaignEx campaign;
    private MBSplashView splashView;
    private CountDownTimer timer;
    /**
     * Updated on each tick so resume restarts from where the pause left off. It becomes 0 after
     * onFinish, which keeps resume from restarting.
     */
    private long remainingMs;
    /**
     * Makes dismiss act once per show, so a second dismiss call, such as the timer finishing after
     * another dismissal, does nothing.
     */
    private boolean dismissed;

    public SplashShowManager(Context context, String unitId, String placementId) {
        this.context = context;
        this.ids = new MBridgeIds(unitId, placementId);
    }

    public Handler getHandler() { return handler; }

    public void setCountdown(int seconds) { countdown = seconds; }

    public void setContainer(ViewGroup container) { this.container = container; }

    public void setShowCallback(SplashShowCallback callback) { this.callback = callback; }

    public void setPreload(boolean preload) { this.preload = preload; }

    public void show(CampaignEx campaign, MBSplashView view) {
        this.campaign = campaign;
        this.splashView = view;
        // Without this cancel, a timer from an earlier show would keep ticking and could dismiss
        // this one.
        if (timer != null) timer.cancel();
        timer = null;
        dismissed = false;
        if (view == null) {
            if (callback != null) callback.onShowFailed(ids, "no splash view");
            return;
        }
        // Returns false so the touch still reaches the view's own handling. A click is reported on
        // finger-up only when the view allows splash clicks.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && view.isAllowClickSplash() && callback != null) {
                callback.onAdClicked(ids);
            }
            return false;
        });
        if (callback != null) callback.onShowSuccessed(ids);
        // For example, a countdown of 5 gives 5000 ms. A countdown of 0 or less gives a
        // CountDownTimer that finishes at once and dismisses.
        remainingMs = countdown * 1000L;
        startTimer();
    }

    private void startTimer() {
        // Ticks every 1000 ms with the time left, then onFinish dismisses with DISMISS_COUNTDOWN.
        timer = new CountDownTimer(remainingMs, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMs = millisUntilFinished;
                if (callback != null) callback.onAdTick(ids, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                remainingMs = 0;
                dismiss(DISMISS_COUNTDOWN);
            }
        }.start();
    }

    /** Ends the show: the splash leaves its container and the callback hears why. */
    public void dismiss(int type) {
        if (dismissed) return;
        dismissed = true;
        if (timer != null) timer.cancel();
        timer = null;
        // A view still attached to a ViewGroup is removed from it. A detached view is left alone,
        // but the callback still hears onDismiss.
        if (splashView != null && splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        if (callback != null) callback.onDismiss(ids, type);
    }

    public void pause() {
        if (timer != null) timer.cancel();
        timer = null;
    }

    public void resume() {
        // Restarts only when paused mid-show. It does not restart after dismiss, once time has run
        // out, or while a timer is already running, so resume cannot start two timers.
        if (timer == null && splashView != null && !dismissed && remainingMs > 0) startTimer();
    }

    public String getRequestId() {
        return campaign == null ? "" : campaign.getRequestId();
    }

    public String getCreativeId() {
        return campaign == null ? "" : String.valueOf(campaign.getCreativeId());
    }

    /**
     * Cancels the timer and clears queued handler work before dropping references. After this, no
     * show event reaches a callback until setShowCallback is called again.
     */
    public void release() {
        pause();
        handler.removeCallbacksAndMessages(null);
        callback = null;
        splashView = null;
        campaign = null;
    }
}
