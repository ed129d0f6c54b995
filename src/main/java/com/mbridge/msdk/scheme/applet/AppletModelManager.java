package com.mbridge.msdk.scheme.applet;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.concurrent.ConcurrentHashMap;

/** The applet (mini-program) models of campaigns, by campaign id; a user click is marked on a campaign's model. */
public class AppletModelManager {
    private static final AppletModelManager INSTANCE = new AppletModelManager();
    private final ConcurrentHashMap<String, AppletModel> models = new ConcurrentHashMap<>();

    public static AppletModelManager getInstance() {
        return INSTANCE;
    }

    /** The campaign's model, or null when it has none. */
    public AppletModel get(CampaignEx campaign) {
        return campaign == null || campaign.getId() == null ? null : models.get(campaign.getId());
    }

    /** Keeps model as the campaign's model. */
    public void replace(AppletModel model, CampaignEx campaign) {
        if (model != null && campaign != null && campaign.getId() != null) models.put(campaign.getId(), model);
    }

    /** One campaign's applet state. */
    public static class AppletModel {
        private boolean userClick;

        public void setUserClick(boolean userClick) {
            this.userClick = userClick;
        }
    }
}
