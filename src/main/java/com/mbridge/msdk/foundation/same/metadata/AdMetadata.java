/*
 * An immutable pair of campaign id and request id, both fixed by the constructor. Nothing checks
 * either one, so both may be null.
 */
package com.mbridge.msdk.foundation.same.metadata;

/** A shown campaign: its id and request id. */
public class AdMetadata {
    private final String campaignId;
    private final String requestId;

    public AdMetadata(String campaignId, String requestId) {
        this.campaignId = campaignId;
        this.requestId = requestId;
    }

    public String getCampaignId() { return campaignId; }
    public String getRequestId() { return requestId; }
}
