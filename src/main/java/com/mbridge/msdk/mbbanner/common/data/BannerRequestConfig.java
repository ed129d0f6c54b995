/*
 * Holds one banner request's parameters. Size and delay are fixed at construction, and the ids,
 * token and refresh flag are filled in later through setters. Ad type and ad count have no
 * setters, so they keep their defaults of 296 and 1.
 */
package com.mbridge.msdk.mbbanner.common.data;

/** One banner request: its size ("WxH"), refresh delay, ids, bid token and whether it is a refresh. */
public class BannerRequestConfig {
    private final String size;
    private final int delay;
    private String placementId;
    private String localRequestId;
    private String token;
    private boolean refresh;
    private int adType = 296;
    private int adCount = 1;
    private String extraData;
    private String bannerAdId;

    /**
     * delayMs is stored as given, and getDelay returns it in the same unit.
     */
    public BannerRequestConfig(String size, int delayMs) {
        this.size = size;
        this.delay = delayMs;
    }

    public String getSize() { return size; }
    public int getDelay() { return delay; }
    public String getPlacementId() { return placementId; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public String getLocalRequestId() { return localRequestId; }
    public void setLocalRequestId(String localRequestId) { this.localRequestId = localRequestId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public boolean isRefresh() { return refresh; }
    public void setRefresh(boolean refresh) { this.refresh = refresh; }
    public int getAdType() { return adType; }
    public int getAdCount() { return adCount; }
    public String getExtraData() { return extraData; }
    public String getBannerAdId() { return bannerAdId; }
}
