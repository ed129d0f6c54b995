package com.mbridge.msdk.dycreator.bridge;

import com.mbridge.msdk.dycreator.viewdata.base.ViewData;

/** A splash view's click data: where on screen it was clicked and how. */
public class MBSplashData extends ViewData {
    private float xInScreen;
    private float yInScreen;
    private int clickType;

    public float getxInScreen() { return xInScreen; }
    public float getyInScreen() { return yInScreen; }
    public int getClickType() { return clickType; }
}
