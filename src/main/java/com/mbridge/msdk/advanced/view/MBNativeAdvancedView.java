/*
 * Container view that owns one ad WebView, the JS bridge object attached to it, an optional close
 * button, and three ready flags with plain getters and setters. The WebView must be set before the
 * bridge, because the bridge is attached to the page only when both are present. clearResState
 * clears all three flags, while resetLoadState clears only the H5 one. destroy removes all
 * children, tears down the WebView and drops the bridge.
 */
package com.mbridge.msdk.advanced.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.advanced.signal.AdvancedNativeSignalCommunicationImpl;

/** Holds a native-advanced ad's WebView and which of its resources (video, end card, H5) are ready. */
public class MBNativeAdvancedView extends RelativeLayout {
    private MBNativeAdvancedWebview webview;
    private AdvancedNativeSignalCommunicationImpl signal;
    private View closeView;
    private boolean videoReady;
    private boolean endCardReady;
    private boolean h5Ready;

    public MBNativeAdvancedView(Context context) {
        super(context);
    }

    public boolean isVideoReady() { return videoReady; }
    public void setVideoReady(boolean ready) { videoReady = ready; }
    public boolean isEndCardReady() { return endCardReady; }
    public void setEndCardReady(boolean ready) { endCardReady = ready; }
    public boolean isH5Ready() { return h5Ready; }
    public void setH5Ready(boolean ready) { h5Ready = ready; }

    /** Forgets which resources were ready. */
    public void clearResState() {
        videoReady = false;
        endCardReady = false;
        h5Ready = false;
    }

    /** As clearResState, and takes off the close button of the last ad. */
    public void clearResStateAndRemoveClose() {
        clearResState();
        if (closeView != null) {
            removeView(closeView);
            closeView = null;
        }
    }

    /** A new load: the page must load again. */
    public void resetLoadState() {
        // The video and end-card flags stay as they were; only the page load is marked pending.
        h5Ready = false;
    }

    public void setCloseView(View view) {
        // Only one close view is kept, so the previous one is removed before the new one is added.
        // Passing null only removes it.
        if (closeView != null) removeView(closeView);
        closeView = view;
        if (view != null) addView(view);
    }

    public MBNativeAdvancedWebview getAdvancedNativeWebview() { return webview; }
    public void setAdvancedNativeWebview(MBNativeAdvancedWebview webview) { this.webview = webview; }

    public AdvancedNativeSignalCommunicationImpl getAdvancedNativeSignalCommunicationImpl() { return signal; }

    public void setAdvancedNativeSignalCommunicationImpl(AdvancedNativeSignalCommunicationImpl signal) {
        this.signal = signal;
        // The bridge is attached only when a WebView is already set. A bridge set earlier is not
        // attached later by setAdvancedNativeWebview.
        if (webview != null && signal != null) webview.addJavascriptInterface(signal, AdvancedNativeSignalCommunicationImpl.JS_NAME);
    }

    public void destroy() {
        removeAllViews();
        if (webview != null) {
            // The WebView is detached from whichever parent holds it, since removeAllViews covers
            // only this container's own children.
            if (webview.getParent() instanceof ViewGroup) ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        signal = null;
    }
}
