/*
 * Sends one banner request for a unit and routes its outcome. load builds the parameters from the
 * context, the two ids, the unit config's next sequence number and the request config, then sends
 * them with an anonymous BannerResponse as receiver. Success and network failure come back through
 * that response, and an exception while building or sending is caught here. On each of these three
 * paths the listener's onLoadEnd runs before the callback hears anything.
 */
package com.mbridge.msdk.mbbanner.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.error.SdkError;
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.mbbanner.common.data.BannerRequestBuilder;
import com.mbridge.msdk.mbbanner.common.data.BannerRequestConfig;
import com.mbridge.msdk.mbbanner.common.data.BannerUnitConfig;
import com.mbridge.msdk.mbbanner.common.listener.BannerLoadCallback;
import com.mbridge.msdk.mbbanner.common.listener.BannerLoadListener;
import com.mbridge.msdk.mbbanner.common.request.BannerRequest;
import com.mbridge.msdk.mbbanner.common.response.BannerResponse;
import com.mbridge.msdk.mbbanner.common.util.BannerCallbackHelper;

/**
 * One banner request: builds the unit's parameters, sends them and hands the loaded unit (then state 1,
 * ready to show) or the failure to the load callback; the load listener hears when the request has ended.
 */
public class ChannelSourceTask {
    private final Context context;
    private final BannerUnitConfig unitConfig;
    private final BannerLoadCallback callback;
    private final BannerCallbackHelper helper;

    public ChannelSourceTask(Context context, BannerUnitConfig unitConfig, BannerLoadCallback callback, BannerCallbackHelper helper) {
        this.context = context;
        this.unitConfig = unitConfig;
        this.callback = callback;
        this.helper = helper;
    }

    /** placementId and unitId as BannerLoadManager.doLoad names them; the end is told under unitId. */
    public void load(String placementId, final String unitId, final BannerRequestConfig config, final BannerLoadListener listener) {
        // Null ids become "", so every listener and callback call gets a non-null key; config and
        // listener have no null check on any path.
        final String key = unitId == null ? "" : unitId;
        try {
            RequestParams params = BannerRequestBuilder.buildRequest(context, key, placementId == null ? "" : placementId,
                    unitConfig.nextSequence(), config);
            BannerResponse response = new BannerResponse() {
                @Override
                public void onUnitLoaded(CampaignUnit unit) {
                    listener.onLoadEnd(key);
                    callback.onUnitLoaded(key, unit, config.isRefresh());
                    // The unit goes out first, then state 1, both with the config's refresh flag,
                    // so the callback already holds the unit when it is told the unit is ready.
                    callback.onStateChanged(key, 1, config.isRefresh());
                }

                @Override
                public void notifyFailure(int errCode, String errMsg) {
                    listener.onLoadEnd(key);
                    // The server's errCode is dropped: every network failure becomes 880002 with
                    // the server's message, and the local request id rides in the error's ad URL
                    // field.
                    SdkError error = new SdkError(880002, errMsg);
                    error.setAdUrl(config.getLocalRequestId());
                    callback.onRetryFailed(error);
                }
            };
            response.setHbToken(config.getToken());
            response.setUnitId(key);
            new BannerRequest(context).choiceV3OrV5BySetting(1, params, response,
                    TextUtils.isEmpty(config.getToken()) ? "" : config.getToken(), 30000L);
        } catch (Exception e) {
            listener.onLoadEnd(key);
            SdkError error = new SdkError(880020, e.getMessage());
            error.setAdUrl(config.getLocalRequestId());
            // Unlike the network path, this one goes through the helper, which skips a null
            // callback, and it calls onLoadFailed rather than onRetryFailed; the exception's
            // message may be null.
            helper.notifyLoadFailed(callback, error);
        }
    }
}
