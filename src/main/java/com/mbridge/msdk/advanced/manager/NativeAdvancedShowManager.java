/*
 * The show listener forwards each page report to the event dispatcher with this unit's ids, and
 * does nothing while no dispatcher is set. show makes the view visible and records the campaign.
 * An impression is sent only when it was requested, the manager is not paused, a dispatcher is
 * set, and the campaign differs from the last one impressed. pause and resume only toggle that
 * gate. After release, page reports and impressions are dropped, and the bid and request ids read
 * as empty.
 */
package com.mbridge.msdk.advanced.manager;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.advanced.middle.NativeAdvancedEventDispatcher;
import com.mbridge.msdk.advanced.middle.NativeAdvancedProvider;
import com.mbridge.msdk.advanced.view.MBNativeAdvancedView;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.MBridgeIds;

/**
 * Shows a ready native-advanced campaign in its view and turns what the user does into the event
 * dispatcher's calls: the impression (once a campaign), clicks, leaving the app, closing.
 */
public class NativeAdvancedShowManager {
    /** What the ad's page reports. */
    public interface ShowListener {
        void onClick();

        void onLeaveApp();

        void onClose();
    }

    private final Context context;
    private final MBridgeIds ids;
    private NativeAdvancedProvider provider;
    private NativeAdvancedEventDispatcher eventDispatcher;
    private CampaignEx campaign;
    /**
     * Compared by reference, so showing the same object again sends no second impression, while an
     * equal but distinct object would send one.
     */
    private CampaignEx impressed;
    private boolean paused;
    private boolean fullScreenType;

    private final ShowListener showListener = new ShowListener() {
        @Override
        public void onClick() {
            if (eventDispatcher != null) eventDispatcher.notifyClick(ids);
        }

        @Override
        public void onLeaveApp() {
            if (eventDispatcher != null) eventDispatcher.notifyLeaveApp(ids);
        }

        @Override
        public void onClose() {
            if (eventDispatcher != null) eventDispatcher.notifyClose(ids);
        }
    };

    public NativeAdvancedShowManager(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setProvider(NativeAdvancedProvider provider) { this.provider = provider; }

    public ShowListener getShowListener() { return showListener; }

    public void setEventDispatcher(NativeAdvancedEventDispatcher dispatcher) { this.eventDispatcher = dispatcher; }

    /** Type 1 ads open full screen on a click. */
    public void setAdTypeFlag(boolean fullScreen) { this.fullScreenType = fullScreen; }

    public void show(CampaignEx campaign, MBNativeAdvancedView view, boolean reportImpression) {
        if (campaign == null || view == null) return;
        this.campaign = campaign;
        view.setVisibility(View.VISIBLE);
        // An impression skipped while paused is not queued. A later show of the same campaign
        // after resume sends it, because impressed was not updated.
        if (reportImpression && !paused && impressed != campaign && eventDispatcher != null) {
            impressed = campaign;
            eventDispatcher.notifyImpression(ids);
        }
    }

    public void pause() { paused = true; }

    public void resume() { paused = false; }

    public String getBidId() {
        // Non-bid campaigns give an empty bid id; bid campaigns reuse their request id.
        return campaign == null || !campaign.isBidCampaign() ? "" : campaign.getRequestId();
    }

    public String getRequestId() {
        return campaign == null ? "" : campaign.getRequestId();
    }

    public void release() {
        eventDispatcher = null;
        provider = null;
        campaign = null;
    }
}
