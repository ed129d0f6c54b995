/*
 * Holds a group's campaigns along with its own session id and its parent's; setCampaigns stores
 * the list reference it is given, without copying it, so later changes to that list show through
 * getCampaigns.
 */
package com.mbridge.msdk.out;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.List;

/** A group of ads delivered together in one answer. */
public class Frame {
    private List<CampaignEx> campaigns;
    private String parentSessionId;
    private String sessionId;

    public List<CampaignEx> getCampaigns() { return campaigns; }
    public void setCampaigns(List<CampaignEx> campaigns) { this.campaigns = campaigns; }
    public String getParentSessionId() { return parentSessionId; }
    public void setParentSessionId(String id) { this.parentSessionId = id; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String id) { this.sessionId = id; }
}
