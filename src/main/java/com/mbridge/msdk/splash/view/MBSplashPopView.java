/*
 * A zoomed-out splash that shows the campaign's app name and counts down 5 s, with pause and
 * resume. The remaining field carries the time left across pauses: each tick stores it,
 * pauseCountDown cancels the timer, and reStartCountDown builds a new timer from it.
 * startCountDown comes first. At the end the callback hears onZoomOutPlayFinish; with no callback,
 * the view releases itself.
 */
package com.mbridge.msdk.splash.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mbridge.msdk.splash.middle.SplashShowCallback;

/**
 * A splash zoomed out after its show: the campaign's title with a 5 s countdown; at its end the
 * callback hears that the zoom-out play is finished.
 */
public class MBSplashPopView extends BaseSplashPopView {
    private static final long DURATION_MS = 5000L;

    private final SplashShowCallback callback;
    private final TextView text;
    /**
     * Non-null only while a countdown runs; null means it is paused, ended or not yet started.
     */
    private CountDownTimer timer;
    /**
     * Time left in ms, updated on each 1 s tick; e.g. if the view is paused after a tick reported
     * 3000 ms, a restart counts down from 3000 ms.
     */
    private long remaining = DURATION_MS;
    /**
     * Set by release; once it is true, reStartCountDown does nothing.
     */
    private boolean finished;

    public MBSplashPopView(Context context, PopViewParams params, SplashShowCallback callback) {
        super(context, params);
        this.callback = callback;
        text = new TextView(context);
        if (params.getCampaign() != null) text.setText(params.getCampaign().getAppName());
        addView(text);
    }

    public void startCountDown() {
        // This does not check for a running timer; a second call starts another one.
        if (callback != null) callback.onZoomOutPlayStart();
        runTimer();
    }

    public void pauseCountDown() {
        if (timer != null) timer.cancel();
        timer = null;
    }

    public void reStartCountDown() {
        // Does nothing while a timer runs or after release.
        if (timer == null && !finished) runTimer();
    }

    private void runTimer() {
        timer = new CountDownTimer(remaining, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                remaining = 0;
                // Cleared before the callback runs, so a pauseCountDown call from inside the
                // callback finds nothing to cancel.
                timer = null;
                if (callback != null) callback.onZoomOutPlayFinish();
                else release();
            }
        }.start();
    }

    public void release() {
        // Cancels any running timer first, so onZoomOutPlayFinish is not heard after release.
        pauseCountDown();
        finished = true;
    }
}
