package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.same.net.exception.NetException;

/** Base of the SDK's response handlers; remembers the unit the request is for. */
public abstract class BaseNetRequest<T> implements NetworkListener<T> {
    private String unitId;

    public void setUnitId(String unitId) { this.unitId = unitId; }
    public String getUnitId() { return unitId; }

    @Override
    public void onSuccess(NetResponse<T> response) {
    }

    @Override
    public abstract void onError(NetException error);
}
