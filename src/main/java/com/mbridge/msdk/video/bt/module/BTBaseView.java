package com.mbridge.msdk.video.bt.module;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneWebView;

/**
 * A native view the page creates through the BT bridge: its instance id, unit, campaign, the
 * web view that created it, and the frame (rect, width, height) the page gave it.
 */
public class BTBaseView extends FrameLayout {
    protected String instanceId;
    protected String unitId;
    protected CampaignEx campaign;
    protected WindVaneWebView createWebView;
    protected Rect rect;
    protected int viewWidth;
    protected int viewHeight;

    public BTBaseView(Context context) {
        super(context);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }


    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }


    public void setCampaign(CampaignEx campaign) {
        this.campaign = campaign;
    }


    public void setCreateWebView(WindVaneWebView createWebView) {
        this.createWebView = createWebView;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setLayout(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /** Detaches the view and drops its children. */
    public void onDestory() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
