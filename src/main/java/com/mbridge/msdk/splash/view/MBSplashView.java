/*
 * Container for a splash ad. Its bottom child is either the template WebView or a native view,
 * with an optional icon view over it. It also carries per-load flags for whether the video, the H5
 * page and the image are ready. The WebView is created with the view.
 * setSplashSignalCommunicationImpl registers the JavaScript object on it, and setSplashWebView and
 * setSplashNativeView swap which content is shown. The dev container, dynamic-view and allow-click
 * values are only stored here for others to read.
 */
package com.mbridge.msdk.splash.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.splash.signal.SplashSignalCommunication;

/**
 * The splash ad's view: its template WebView or native view, the app's icon area below it, and which of
 * its resources (video, H5 page, image) are ready.
 */
public class MBSplashView extends RelativeLayout {
    /**
     * Kept even while a native view is shown, so a later setSplashWebView can add it back.
     */
    private MBSplashWebview splashWebview;
    private View splashNativeView;
    private View iconView;
    private ViewGroup devContainer;
    private SplashSignalCommunication signal;
    private boolean videoReady;
    private boolean h5Ready;
    private boolean imageReady;
    private boolean dynamicView;
    /**
     * Clicks on the splash are allowed unless turned off.
     */
    private boolean allowClickSplash = true;

    public MBSplashView(Context context) {
        super(context);
        splashWebview = new MBSplashWebview(context);
    }

    public MBSplashWebview getSplashWebview() { return splashWebview; }

    public boolean isVideoReady() { return videoReady; }
    public void setVideoReady(boolean ready) { videoReady = ready; }
    public boolean isH5Ready() { return h5Ready; }
    public void setH5Ready(boolean ready) { h5Ready = ready; }
    public boolean isImageReady() { return imageReady; }
    public void setImageReady(boolean ready) { imageReady = ready; }
    public boolean isDynamicView() { return dynamicView; }
    public void setDynamicView(boolean dynamic) { dynamicView = dynamic; }

    /**
     * Unlike resetLoadState, this also clears videoReady.
     */
    public void clearResState() {
        videoReady = false;
        h5Ready = false;
        imageReady = false;
    }

    /** A new load: the page and the image must load again. */
    public void resetLoadState() {
        h5Ready = false;
        imageReady = false;
    }

    /**
     * A page sees the object only if it loads after this call. A null signal is stored but not
     * registered, and an earlier registration stays on the WebView.
     */
    public void setSplashSignalCommunicationImpl(SplashSignalCommunication signal) {
        this.signal = signal;
        if (splashWebview != null && signal != null) splashWebview.addJavascriptInterface(signal, SplashSignalCommunication.JS_NAME);
    }

    public SplashSignalCommunication getSplashSignalCommunicationImpl() { return signal; }

    /** Shows the template WebView as the ad's content. */
    public void setSplashWebView() {
        if (splashNativeView != null) removeView(splashNativeView);
        // The parent check keeps the WebView from being added twice. If the WebView already has
        // any parent, including another container, it is left where it is.
        if (splashWebview != null && splashWebview.getParent() == null) {
            // Index 0 puts the content under the icon view.
            addView(splashWebview, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows a native view as the ad's content. */
    public void setSplashNativeView(View view) {
        // Both the WebView and any earlier native view are removed, so only one content child
        // remains.
        if (splashWebview != null) removeView(splashWebview);
        if (splashNativeView != null) removeView(splashNativeView);
        splashNativeView = view;
        if (view != null) {
            // A view can have only one parent, and addView throws if it still has one, so the view
            // is detached from its old parent first.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getSplashNativeView() { return splashNativeView; }

    public void setDevContainer(ViewGroup container) { devContainer = container; }

    public ViewGroup getDevContainer() { return devContainer; }

    /** The app's icon area, at the given place over the ad. */
    public void setIconVg(View view, LayoutParams params) {
        // The old icon is removed even when the new view is null, so passing null clears the icon.
        if (iconView != null) removeView(iconView);
        iconView = view;
        // Added last, so it draws over the content at index 0.
        if (view != null) addView(view, params);
    }

    public void setAllowClickSplash(boolean allow) { allowClickSplash = allow; }

    public boolean isAllowClickSplash() { return allowClickSplash; }

    public void setNotchPadding(int left, int top, int right, int bottom) {
        // Plain view padding; every child, content and icon alike, is inset by it.
        setPadding(left, top, right, bottom);
    }
}
