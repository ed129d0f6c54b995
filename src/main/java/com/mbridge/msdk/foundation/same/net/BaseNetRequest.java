package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.same.net.exception.NetException;

/** Base of the SDK's response handlers; remembers the unit the request is for. */
public abstract class BaseNetRequest<T> implements NetworkListener<T> {
    private String unitId;

    private String placementId;
    private String token;
    private int adType;
    private int hbState;
    private long startTime;
    private long requestTime;
    private int resultCount;

    public void setUnitId(String unitId) { this.unitId = unitId; }
    public String getUnitId() { return unitId; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public String getPlacementId() { return placementId; }
    public void setToken(String token) { this.token = token; }
    public String getToken() { return token; }
    public void setAdType(int adType) { this.adType = adType; }
    public int getAdType() { return adType; }

    /** Called as the request is sent: its start time. */
    public void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    /** The time the request took, up to now (ms). */
    public void calcRequestTime(long now) {
        requestTime = now - startTime;
    }

    /** The number of campaigns (or bytes) the answer brought. */
    public void saveRequestTime(int count) {
        resultCount = count;
    }

    public void saveHbState(int state) {
        hbState = state;
    }

    public long getRequestTime() { return requestTime; }
    public int getResultCount() { return resultCount; }
    public int getHbState() { return hbState; }

    @Override
    public void onSuccess(NetResponse<T> response) {
    }

    @Override
    public abstract void onError(NetException error);
}
