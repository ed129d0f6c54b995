/*
 * Wraps the app's NativeListener.NativeAdListener and forwards each call when one was given. It
 * also keeps a loading flag that reset raises and that any load outcome (ads, frames or an error)
 * lowers. Clicks and impressions leave the flag alone.
 */
package com.mbridge.msdk.mbnative.listener;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.NativeListener;

import java.util.List;

/** Hands a native load's results on to the app's listener and remembers whether a load is under way. */
public class NativeAdListener {
    private final NativeListener.NativeAdListener listener;
    /**
     * Volatile, so a value written by a result callback on one thread is seen by isLoading on
     * another.
     */
    private volatile boolean loading;

    public NativeAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Starts a new load. */
    public void reset() {
        loading = true;
    }

    public void onAdLoaded(List<Campaign> campaigns, int template) {
        loading = false;
        if (listener != null) listener.onAdLoaded(campaigns, template);
    }

    public void onAdLoadError(String message) {
        loading = false;
        if (listener != null) listener.onAdLoadError(message);
    }

    public void onAdFramesLoaded(List<Frame> frames) {
        loading = false;
        if (listener != null) listener.onAdFramesLoaded(frames);
    }

    public void onAdClick(Campaign campaign) {
        if (listener != null) listener.onAdClick(campaign);
    }

    public void onLoggingImpression(int adSourceType) {
        if (listener != null) listener.onLoggingImpression(adSourceType);
    }
}
