package com.mbridge.msdk.out;

import java.util.List;

/** What a native ad tells the app. */
public class NativeListener {
    /** Load results and events of native ads. */
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adSourceType);
    }

    /** Follows the redirections of a clicked native ad. */
    public interface NativeTrackingListener {
        void onStartRedirection(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);
    }
}
