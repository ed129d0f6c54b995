package com.mbridge.msdk.foundation.same;

import com.mbridge.msdk.foundation.entity.CampaignEx;

/** Which template a campaign shows with for a template mode. */
public final class TemplateUtils {
    private TemplateUtils() {
    }

    /** The campaign's reward template id when its mode matches, else the mode itself. */
    public static int getTemplateIndex(CampaignEx campaign, int mode) {
        CampaignEx.RewardTemplateMode m = campaign == null ? null : campaign.getRewardTemplateMode();
        return m != null && m.getMode() == mode ? m.getTemplateId() : mode;
    }
}
