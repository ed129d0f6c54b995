/*
 * The host configures one instance through its setters: unit ID, custom ID, extra info, unit
 * setting, listener, and the OMID session, ad events and media events. This class only stores the
 * three OMID objects and does not call them itself. registerCallback builds the click handler on
 * first use and routes its redirection callbacks. ClickCallback turns a finished or failed
 * redirection into the listener's onFinish.
 */
package com.mbridge.msdk.video.signal.impl;

import android.app.Activity;

import com.iab.omid.library.mmadbridge.adsession.AdEvents;
import com.iab.omid.library.mmadbridge.adsession.AdSession;
import com.iab.omid.library.mmadbridge.adsession.media.MediaEvents;
import com.mbridge.msdk.click.ClickHandler;
import com.mbridge.msdk.click.ClickOptions;
import com.mbridge.msdk.click.RedirectionListener;
import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting;

/**
 * The JS-common object of the reward-video H5 template (also known to its callers as the click
 * signal): what the page asks of the ad (click, init data, events, close), with its OMID events.
 */
public class SignalEvents {

    /** What the host of the template is told. */
    public interface Listener {
        void onFinish(boolean reward);

        void onH5Exception(int code, String msg);

        void onClose();

        void onInitSuccess();
    }

    /** Tells the host once a click's redirection ends (the ad finishes after it). */
    public static class ClickCallback implements RedirectionListener {
        private final SignalEvents signal;
        private final Listener listener;

        public ClickCallback(SignalEvents signal, Listener listener) {
            this.signal = signal;
            this.listener = listener;
        }

        @Override
        public void onStartRedirection(Campaign campaign, String url) {
        }

        /**
         * A finished redirection and a failed one both end in onFinish(true); the start of a
         * redirection is ignored.
         */
        @Override
        public void onFinishRedirection(Campaign campaign, String url) {
            listener.onFinish(true);
        }

        @Override
        public void onRedirectionFailed(Campaign campaign, String url) {
            listener.onFinish(true);
        }
    }

    /**
     * A null-object listener: setListener swaps null for it, so calls on listener need no null
     * check as long as the field is set through setListener.
     */
    private static final Listener NONE = new Listener() {
        public void onFinish(boolean reward) {
        }

        public void onH5Exception(int code, String msg) {
        }

        public void onClose() {
        }

        public void onInitSuccess() {
        }
    };

    protected ClickHandler clickHandler;
    protected String unitId;
    protected String customId;
    protected String extraInfo;
    protected ClickOptions clickOptions = new ClickOptions();
    protected boolean ready;
    protected VideoUnitSetting unitSetting;
    protected Listener listener = NONE;
    private AdEvents adEvents;
    private AdSession adSession;
    private MediaEvents videoEvents;

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUnitSetting(VideoUnitSetting unitSetting) {
        this.unitSetting = unitSetting;
    }

    public void setListener(Listener listener) {
        this.listener = listener == null ? NONE : listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The ClickHandler is built only on the first call, with the app context and the unitId of
     * that moment. Call setUnitId first, because a later unit change does not reach the existing
     * handler. Each later call just replaces the redirection listener, for example with a
     * ClickCallback.
     */
    public void registerCallback(RedirectionListener callback) {
        if (clickHandler == null) {
            clickHandler = new ClickHandler(SdkController.getInstance().getContext(), unitId);
        }
        clickHandler.setRedirectionListener(callback);
    }

    /**
     * The OMID session and its event objects are only stored here. The setters accept null, and
     * the getters return whatever was last set.
     */
    public AdEvents getAdEvents() {
        return adEvents;
    }

    public void setAdEvents(AdEvents adEvents) {
        this.adEvents = adEvents;
    }

    public AdSession getAdSession() {
        return adSession;
    }

    public void setAdSession(AdSession adSession) {
        this.adSession = adSession;
    }

    public MediaEvents getVideoEvents() {
        return videoEvents;
    }

    public void setVideoEvents(MediaEvents videoEvents) {
        this.videoEvents = videoEvents;
    }

    public void click(int type, String backUrlInfo) {
    }

    public String getTemplateUrl() {
        return null;
    }

    public void setTemplateUrl(String templateUrl) {
    }

    public void finish() {
    }

    public String getUnitInfo() {
        return "";
    }

    public void handlerH5Exception(int code, String msg) {
    }

    public void notifyClose() {
    }

    public void reportEvent(int type, String data) {
    }

    public String getDataByType(int type) {
        return "";
    }

    public String getInitData() {
        return "";
    }

    public void setActivity(Activity activity) {
    }
}
