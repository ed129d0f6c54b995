/*
 * Follows interstitial ads through InterstitialController. initialize needs unit params, and load
 * fetches a campaign from a LocalServer whose address is set via DomainHostConfig. show starts
 * MBInterstitialActivity, whose lifecycle reports shown and closed to a Recorder proxy.
 * CampaignCache is filled directly to show without a load and to check deletion by time. An
 * InterstitialRequestListener is fed a raw response to check status handling. The parameter and
 * response keys come from the decoder helpers and are used as given.
 */
package com.mbridge.msdk.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mbridge.msdk.LocalServer;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.net.NetResponse;
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig;
import com.mbridge.msdk.foundation.same.net.toolbox.ResponseBody;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.interstitial.cache.CampaignCache;
import com.mbridge.msdk.interstitial.controller.InterstitialController;
import com.mbridge.msdk.interstitial.request.InterstitialRequestListener;
import com.mbridge.msdk.interstitial.view.MBInterstitialActivity;
import com.mbridge.msdk.out.InterstitialListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import decoder.StringDecoder;
import kotlin.jvm.internal.m_2;

/** Interstitials through InterstitialController and its activity. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private final Recorder rec = new Recorder();
    /**
     * A new controller is built in each test, with the recorder as its listener.
     */
    private InterstitialController controller;
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Recorder.startSdk(app);
        controller = new InterstitialController();
        controller.setListener(rec.of(InterstitialListener.class));
    }

    /**
     * Puts "uid" under three keys taken from the decoder helpers; initialize accepts this map and
     * refuses an empty one.
     */
    private Map<String, Object> unitParams() {
        Map<String, Object> p = new HashMap<>();
        p.put(m_2.b(54, new byte[0]), "uid");
        p.put(StringDecoder.decode(154, new byte[0]), "uid");
        p.put(m_2.b(240, new byte[0]), "uid");
        return p;
    }

    @Test
    public void initializeNeedsTheUnit() {
        assertFalse(controller.initialize(app, new HashMap<>()));
        assertTrue(controller.initialize(app, unitParams()));
    }

    @Test
    public void campaignFromTheServerIsLoadedThenShownInTheActivity() throws Exception {
        CampaignEx c = new CampaignEx();
        c.setId("c3");
        c.setHtmlUrl("http://127.0.0.1:1/ad.html");
        // The server body holds the status key set to 1 and a unit object with a requestId and one
        // ad built by campaignToJsonObject; the ad's page URL points at port 1 on loopback.
        JSONObject unit = new JSONObject().put("requestId", "r3").put("ads", new JSONArray().put(CampaignEx.campaignToJsonObject(c)));
        try (LocalServer server = new LocalServer(new JSONObject().put(StringDecoder.decode(72, new byte[0]), 1)
                .put(m_2.b(225, new byte[0]), unit).toString())) {
            // Points API requests at the local server; exactly one request must arrive for the
            // load.
            DomainHostConfig.getInstance().setApiUrl(server.url());
            controller.initialize(app, unitParams());
            controller.load();
            assertTrue(rec.await("onInterstitialLoadSuccess"));
            assertEquals(1, server.requests.size());
        }
        // show runs after the server has closed, so it works from the campaign that load kept.
        controller.show();
        // Robolectric records each startActivity intent, and getNextStartedActivity returns the
        // earliest one not yet read.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MBInterstitialActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void showStartsTheActivityWhichReportsShownAndClosed() {
        CampaignEx c = new CampaignEx();
        c.setId("c1");
        c.setHtmlUrl("http://127.0.0.1:1/ad.html");
        // Saving a campaign under "uid" lets show find one with no load at all.
        CampaignCache.getInstance().saveCampaigns("uid", Collections.singletonList(c));
        controller.initialize(app, unitParams());
        controller.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MBInterstitialActivity.class.getName(), started.getComponent().getClassName());
        // Taking the activity through setup, pause, stop and destroy is what produces
        // onInterstitialClosed. onInterstitialShowSuccess is checked afterwards, once the close
        // has been awaited.
        Robolectric.buildActivity(MBInterstitialActivity.class, started).setup().pause().stop().destroy();
        assertTrue(rec.await("onInterstitialClosed"));
        assertTrue(rec.calls.contains("onInterstitialShowSuccess"));
    }

    @Test
    public void campaignStoreKeepsAndDropsByTime() {
        CampaignEx c = new CampaignEx();
        c.setId("c2");
        c.setHtmlUrl("u");
        CampaignCache.getInstance().saveCampaigns("uid2", Collections.singletonList(c));
        assertEquals("c2", CampaignCache.getInstance().queryCampaigns("uid2", 1).get(0).getId());
        // A cutoff of -1 removes the campaign just saved, so a query for one campaign comes back
        // empty.
        CampaignCache.getInstance().deleteCampaignsByTime(-1L, "uid2");
        assertTrue(CampaignCache.getInstance().queryCampaigns("uid2", 1).isEmpty());
    }

    @Test
    public void responseWithAFailureStatusFailsTheRequest() throws Exception {
        String[] failed = new String[1];
        InterstitialRequestListener listener = new InterstitialRequestListener() {
            public void onLoadSuccess(CampaignUnit unit) { failed[0] = "success"; }
            public void onLoadFailed(int code, String msg) { failed[0] = "failed " + code; }
        };
        // The response JSON sets the status key to 0. The listener must route this to onLoadFailed
        // with code 0, giving "failed 0", even though the network layer reported success.
        JSONObject json = new JSONObject().put(StringDecoder.decode(72, new byte[0]), 0);
        // A 200 response with an empty body, so the failure can come only from the JSON status.
        listener.onSuccess(NetResponse.success(json, new ResponseBody(200, new byte[0], new java.util.ArrayList<>())));
        assertEquals("failed 0", failed[0]);
    }
}
