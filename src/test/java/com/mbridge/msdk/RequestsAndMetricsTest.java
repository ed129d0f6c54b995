/*
 * Checks five paths: building request parameters, routing a JSON answer by its status field,
 * turning tracker network errors into SDK error codes on the main thread, storing a priced bid in
 * a placement cache, and keeping metrics records per local request id. Each test stands alone;
 * those touching caches, device data or metrics start the SDK first.
 */
package com.mbridge.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.mbridge.msdk.foundation.cache.CacheBase;
import com.mbridge.msdk.foundation.cache.CacheItem;
import com.mbridge.msdk.foundation.controller.CacheRegistry;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.net.NetResponse;
import com.mbridge.msdk.foundation.same.net.NetworkListener;
import com.mbridge.msdk.foundation.same.net.exception.NetException;
import com.mbridge.msdk.foundation.same.net.utils.NetRequestUtils;
import com.mbridge.msdk.foundation.same.net.wrapper.DeviceParamsWriter;
import com.mbridge.msdk.foundation.same.net.wrapper.JsonResponseHandler;
import com.mbridge.msdk.foundation.same.net.wrapper.MainThreadCallbackWrapper;
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager;
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics;
import com.mbridge.msdk.tracker.network.NetworkError;
import com.mbridge.msdk.tracker.network.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import decoder.StringDecoder;
import kotlin.jvm.internal.m_2;

@RunWith(RobolectricTestRunner.class)
public class RequestsAndMetricsTest {
    private static final byte[] B = new byte[0];

    @Test
    public void requestParametersSkipEmptyValuesAndCarryTheDevice() {
        MBridgeSDKTest.start();
        RequestParams params = new RequestParams();
        // An empty value or an empty key is skipped, so neither call adds a parameter.
        NetRequestUtils.INSTANCE.putParam(params, "a", "");
        NetRequestUtils.INSTANCE.putParam(params, "", "b");
        assertTrue(params.getParams().isEmpty());
        DeviceParamsWriter.addDeviceParams(params, RuntimeEnvironment.getApplication());
        // The device writer must add more than three entries to the still-empty map.
        assertTrue(params.getParams().size() > 3);
    }

    @Test
    public void aJsonAnswerIsDispatchedByItsStatusCode() throws Exception {
        List<String> got = new ArrayList<>();
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override public void onResult(JSONObject body) { got.add("data " + body); }
            @Override public void onFailure(String detail) { got.add("failure " + detail); }
        };
        // the status and data keys are hidden: the same calls give the same markers
        JSONObject ok = new JSONObject().put(StringDecoder.decode(59, B), 200).put(m_2.b(89, B), new JSONObject().put("x", 1));
        handler.onSuccess(NetResponse.success(ok, null));
        // With status 500, the message field "no" goes to onFailure instead.
        JSONObject refused = new JSONObject().put(StringDecoder.decode(59, B), 500).put(StringDecoder.decode(37, B), "no");
        handler.onSuccess(NetResponse.success(refused, null));
        assertEquals("data {\"x\":1}", got.get(0));
        assertEquals("failure no", got.get(1));
    }

    @Test
    public void trackerNetworkErrorsBecomeSdkErrorCodesOnTheMainThread() {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // The wrapper delivers results on the main thread, so the listener only runs while
        // Loopers.waitFor idles the main looper.
        MainThreadCallbackWrapper<String> wrapper = new MainThreadCallbackWrapper<>(new NetworkListener<String>() {
            @Override public void onSuccess(NetResponse<String> response) { codes.add(0); }
            @Override public void onError(NetException error) { codes.add(error.getErrorCode()); }
        });
        // Error type 4 comes out as 880041 and type 1 as 6, in the order the errors were passed
        // in.
        wrapper.onError(null, Response.error(new NetworkError(4, 0, "dns", null)), null);
        wrapper.onError(null, Response.error(new NetworkError(1, 0, "timeout", null)), null);
        assertTrue(Loopers.waitFor(() -> codes.size() == 2));
        assertEquals(Integer.valueOf(880041), codes.get(0));
        assertEquals(Integer.valueOf(6), codes.get(1));
    }

    @Test
    public void aPricedBidIsKeptInItsPlacementCache() {
        MBridgeSDKTest.start();
        CacheBase cache = CacheRegistry.getInstance().getCache("placement-1", null);
        // The registry hands back one cache per placement id: the same instance on every call.
        assertSame(cache, CacheRegistry.getInstance().getCache("placement-1", null));
        CampaignEx campaign = new CampaignEx();
        campaign.setRequestId("rid-c");
        campaign.setCampaignUnitId("unit-c");
        // The price is stored Base64-encoded, and the cached item decodes "2.5" back to 2.5.
        campaign.setEcppv(Base64.encodeToString("2.5".getBytes(), Base64.NO_WRAP));
        // computeLimit is given a mutable list and must not return a negative value.
        assertTrue(cache.computeLimit(new ArrayList<>(Collections.singletonList(campaign)), "") >= 0);
        // fetchItems(-1, 60000) must return the campaign just added as its first item, carrying
        // the campaign's request id.
        List<CacheItem> items = cache.fetchItems(-1, 60000);
        assertEquals("rid-c", items.get(0).getRequestId());
        assertEquals(2.5, items.get(0).getPrice(), 0.0);
    }

    @Test
    public void aMetricsSessionIsKeptPerRequest() {
        MBridgeSDKTest.start();
        CampaignEx campaign = new CampaignEx();
        // obtainRecord gives the campaign a local request id and files the record under it, so
        // getRecord with that id returns the same object.
        ReportMetrics record = MetricsManager.getInstance().obtainRecord(false, "", null, campaign, "cached-1");
        assertNotNull(campaign.getLocalRequestId());
        assertSame(record, MetricsManager.getInstance().getRecord(campaign.getLocalRequestId()));
        assertEquals("cached-1", record.getCachedId());
        // The sessions collection must not be empty after one record is obtained.
        assertFalse(MetricsManager.getInstance().getSessions().isEmpty());
    }
}
