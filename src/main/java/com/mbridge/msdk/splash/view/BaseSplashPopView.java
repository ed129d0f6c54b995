/*
 * Base view for a splash's zoomed-out pop view; it only keeps the PopViewParams it was built with,
 * in a protected field that subclasses such as MBSplashPopView read. PopViewParams is an immutable
 * holder of unit id, placement id, type index and campaign.
 */
package com.mbridge.msdk.splash.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.mbridge.msdk.foundation.entity.CampaignEx;

/** The base of a splash's zoomed-out (pop) view. */
public class BaseSplashPopView extends RelativeLayout {
    /** What a pop view shows: the unit, its type (ZoomOutTypeEnum's index) and the campaign. */
    public static class PopViewParams {
        private final String unitId;
        private final String placementId;
        /**
         * Stored as passed; nothing here checks its range.
         */
        private final int type;
        /**
         * May be null; MBSplashPopView checks it before reading the title.
         */
        private final CampaignEx campaign;

        public PopViewParams(String unitId, String placementId, int type, CampaignEx campaign) {
            this.unitId = unitId;
            this.placementId = placementId;
            this.type = type;
            this.campaign = campaign;
        }

        public String getUnitId() { return unitId; }
        public String getPlacementId() { return placementId; }
        public int getType() { return type; }
        public CampaignEx getCampaign() { return campaign; }
    }

    /**
     * Must not be null for MBSplashPopView, whose constructor reads it at once.
     */
    protected final PopViewParams params;

    public BaseSplashPopView(Context context, PopViewParams params) {
        super(context);
        this.params = params;
    }
}
