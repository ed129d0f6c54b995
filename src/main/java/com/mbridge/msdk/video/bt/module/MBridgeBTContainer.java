package com.mbridge.msdk.video.bt.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iab.omid.library.mmadbridge.adsession.AdEvents;
import com.iab.omid.library.mmadbridge.adsession.AdSession;
import com.iab.omid.library.mmadbridge.adsession.media.MediaEvents;

import org.json.JSONObject;

/** The root of a BT ad: holds the big-offer containers and the ad's OMID session. */
public class MBridgeBTContainer extends BTBaseView {
    private AdEvents adEvents;
    private AdSession adSession;
    private MediaEvents videoEvents;
    private boolean closed;

    public MBridgeBTContainer(Context context) {
        super(context);
    }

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

    /** Adds the container as a full-size child (its notch padding is set by the bridge). */
    public void appendSubView(MBridgeBTContainer container, MBTempContainer subView, JSONObject rect) {
        container.addView(subView, new LayoutParams(-1, -1));
    }

    /** Ends the ad: each container is destroyed and the OMID session finished. */
    public void onAdClose() {
        if (closed) {
            return;
        }
        closed = true;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof MBTempContainer) {
                ((MBTempContainer) child).onDestroy();
            }
        }
        removeAllViews();
        if (adSession != null) {
            adSession.finish();
        }
    }

    /** When the page's web view crashed, the user still gets a native way out. */
    public void addNativeCloseButtonWhenWebViewCrash() {
        ImageView close = new ImageView(getContext());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> onAdClose());
        LayoutParams params = new LayoutParams(-2, -2, android.view.Gravity.TOP | android.view.Gravity.END);
        addView(close, params);
    }
}
