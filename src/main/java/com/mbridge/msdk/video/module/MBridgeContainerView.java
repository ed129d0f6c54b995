package com.mbridge.msdk.video.module;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mbridge.msdk.foundation.entity.CampaignEx;

/**
 * The reward video's container (video, end card, playable): its campaign and unit, and the close
 * button the template shows, hides or presses.
 */
public class MBridgeContainerView extends FrameLayout {
    private CampaignEx campaign;
    private String unitID;
    private final ImageView closeButton;

    public MBridgeContainerView(Context context) {
        super(context);
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        });
        addView(closeButton, new LayoutParams(-2, -2, android.view.Gravity.TOP | android.view.Gravity.END));
    }

    public CampaignEx getCampaign() {
        return campaign;
    }

    public void setCampaign(CampaignEx campaign) {
        this.campaign = campaign;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    /** A playable that failed leaves the user the close button. */
    public void handlerPlayableException(String exception) {
        closeButton.setVisibility(View.VISIBLE);
    }

    /** 1 shows the close button, anything else hides it. */
    public void notifyCloseBtn(int state) {
        closeButton.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    public void toggleCloseBtn(int state) {
        notifyCloseBtn(state);
    }

    public void triggerCloseBtn(String state) {
        closeButton.performClick();
    }
}
