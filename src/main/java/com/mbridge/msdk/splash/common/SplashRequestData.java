/*
 * Holds the fixed inputs a splash view is built from: unit and placement ids, the preload flag,
 * the campaign and a set of integer layout values. Builder collects values through chained setters
 * and build copies them into a new object whose fields are final. Fields never set keep Java
 * defaults: null for the strings and campaign, false for preload, and zero for every int.
 */
package com.mbridge.msdk.splash.common;

import com.mbridge.msdk.foundation.entity.CampaignEx;

/** What a splash's dynamic (native) view is built from: the unit, campaign and the layout read from its zip URL. */
public class SplashRequestData {
    private final String unitId;
    private final String placementId;
    private final boolean preload;
    private final CampaignEx campaign;
    private final int adPosition;
    private final int viewType;
    private final int encodedPath;
    private final int encodedPathName;
    private final int actionCountdownPos;
    private final int actionText;
    private final int skipCountdownPos;
    private final int skipText;
    private final int skipAlways;

    /**
     * Private, so instances only come from Builder.build. Each field is copied once, which makes
     * the object unchangeable afterwards, though the campaign is shared by reference with the
     * builder's caller.
     */
    private SplashRequestData(Builder b) {
        unitId = b.unitId;
        placementId = b.placementId;
        preload = b.preload;
        campaign = b.campaign;
        adPosition = b.adPosition;
        viewType = b.viewType;
        encodedPath = b.encodedPath;
        encodedPathName = b.encodedPathName;
        actionCountdownPos = b.actionCountdownPos;
        actionText = b.actionText;
        skipCountdownPos = b.skipCountdownPos;
        skipText = b.skipText;
        skipAlways = b.skipAlways;
    }

    public String getUnitId() { return unitId; }
    public String getPlacementId() { return placementId; }
    public boolean isPreload() { return preload; }
    public CampaignEx getCampaign() { return campaign; }
    /** The countdown, in seconds. */
    public int getAdPosition() { return adPosition; }
    public int getViewType() { return viewType; }
    public int getEncodedPath() { return encodedPath; }
    public int getEncodedPathName() { return encodedPathName; }
    public int getActionCountdownPos() { return actionCountdownPos; }
    public int getActionText() { return actionText; }
    public int getSkipCountdownPos() { return skipCountdownPos; }
    public int getSkipText() { return skipText; }
    public int getSkipAlways() { return skipAlways; }

    /**
     * Each setter stores its value and returns this, so calls chain. Setting a field twice keeps
     * the last value.
     */
    public static class Builder {
        private String unitId;
        private String placementId;
        private boolean preload;
        private CampaignEx campaign;
        private int adPosition;
        private int viewType;
        private int encodedPath;
        private int encodedPathName;
        private int actionCountdownPos;
        private int actionText;
        private int skipCountdownPos;
        private int skipText;
        private int skipAlways;

        public Builder setUnitId(String v) { unitId = v; return this; }
        public Builder setPlacementId(String v) { placementId = v; return this; }
        public Builder setPreload(boolean v) { preload = v; return this; }
        public Builder setCampaign(CampaignEx v) { campaign = v; return this; }
        public Builder setAdPosition(int v) { adPosition = v; return this; }
        public Builder setViewType(int v) { viewType = v; return this; }
        public Builder setEncodedPath(int v) { encodedPath = v; return this; }
        public Builder setEncodedPathName(int v) { encodedPathName = v; return this; }
        public Builder setActionCountdownPos(int v) { actionCountdownPos = v; return this; }
        public Builder setActionText(int v) { actionText = v; return this; }
        public Builder setSkipCountdownPos(int v) { skipCountdownPos = v; return this; }
        public Builder setSkipText(int v) { skipText = v; return this; }
        public Builder setSkipAlways(int v) { skipAlways = v; return this; }

        /**
         * Builds from the builder's current state and can be called again. Each call gives a
         * separate object, so later setter calls do not change objects already built.
         */
        public SplashRequestData build() { return new SplashRequestData(this); }
    }
}
