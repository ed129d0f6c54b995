/*
 * The banner as a view: a RelativeLayout that forwards app calls and its own window events to a
 * BannerController. Until init creates that controller, and again after release, every forwarded
 * call does nothing and getRequestId gives "". The listener can be set before or after init, since
 * both paths hand it on. Attach and detach become the controller's visibility, and window focus
 * becomes its focus.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mbridge.msdk.mbbanner.common.report.BannerReporter;
import com.mbridge.msdk.mbbanner.controll.BannerController;

/** The app's banner view: init gives it a size and unit, load/loadFromBid hand on to its BannerController. */
public class MBBannerView extends RelativeLayout {
    private BannerController controller;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public MBBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        controller = new BannerController(this, size, placementId, unitId);
        controller.setListener(listener);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
        if (controller != null) controller.setListener(listener);
    }

    public void load() {
        // A null token marks a plain load; loadFromBid passes its bid token in the same slot, and
        // both send the session value extracted from an empty string.
        if (controller != null) controller.loadAd(null, BannerReporter.INSTANCE.extractSessionMd5(""));
    }

    public void loadFromBid(String token) {
        if (controller != null) controller.loadAd(token, BannerReporter.INSTANCE.extractSessionMd5(""));
    }

    /** Seconds between refreshes (10..180; 0 or less: no refresh). */
    public void setRefreshTime(int seconds) {
        if (controller != null) controller.setRefreshInterval(seconds);
    }

    public void setAutoRefresh(boolean enabled) {
        if (controller != null) controller.setAutoRefreshEnabled(enabled);
    }

    public void updateBannerSize(BannerSize size) {
        if (controller != null) controller.setSize(size);
    }

    public String getRequestId() {
        return controller == null ? "" : controller.getRequestId();
    }

    /** Stops the refresh (the load manager's state 4, which the controller's requestRefresh sends). */
    public void onPause() {
        if (controller != null) controller.requestRefresh();
    }

    /** Resumes the refresh (the load manager's state 3, which the controller's pause sends). */
    public void onResume() {
        if (controller != null) controller.pause();
    }

    public void release() {
        // The controller is destroyed and dropped, so the view needs a new init before it can load
        // again.
        if (controller != null) controller.destroy();
        controller = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching sets visibility back to false, so visibility follows window attachment.
        if (controller != null) controller.setVisible(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (controller != null) controller.setVisible(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (controller != null) controller.setFocused(hasWindowFocus);
    }
}
