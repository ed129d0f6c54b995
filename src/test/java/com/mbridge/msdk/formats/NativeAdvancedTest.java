/*
 * Drives NativeAdvancedProvider, which holds an MBNativeAdvancedView and its web view, through
 * sizing, loads that fail or succeed against a LocalServer, showing campaigns, state flags and
 * destroy. Around it, the tests exercise the event dispatcher that forwards user actions,
 * ResManager's campaign store, and RequestParamsBuilder putting the size into requests. Before a
 * campaign is shown or read as ready, the tests mark its template loaded in H5LoadCache under
 * "pid" + "uid" + its request id.
 */
package com.mbridge.msdk.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.mbridge.msdk.LocalServer;
import com.mbridge.msdk.advanced.common.H5LoadCache;
import com.mbridge.msdk.advanced.manager.ResManager;
import com.mbridge.msdk.advanced.middle.NativeAdvancedEventDispatcher;
import com.mbridge.msdk.advanced.middle.NativeAdvancedProvider;
import com.mbridge.msdk.advanced.request.PagedRequestInfo;
import com.mbridge.msdk.advanced.request.RequestParamsBuilder;
import com.mbridge.msdk.advanced.view.MBNativeAdvancedView;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import decoder.StringDecoder;
import kotlin.jvm.internal.m_2;

/** Native-advanced (HTML template) ads through NativeAdvancedProvider. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdvancedTest {
    private Activity activity;
    private final Recorder rec = new Recorder();
    private NativeAdvancedProvider provider;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder.startSdk(activity);
        // A provider is built per test for placement "pid" and unit "uid", with the recorder as
        // listener.
        provider = new NativeAdvancedProvider("pid", "uid", activity);
        provider.setListener(rec.of(NativeAdvancedAdListener.class));
    }

    @Test
    public void providerBuildsTheViewGroupWithItsSize() {
        // setAdSize becomes the width and height of the view group's layout params.
        provider.setAdSize(320, 250);
        ViewGroup.LayoutParams lp = provider.getViewGroup().getLayoutParams();
        assertEquals(320, lp.width);
        assertEquals(250, lp.height);
    }

    @Test
    public void loadWithoutSizeFails() {
        // Without a size, load fails synchronously, so the first call is read without waiting.
        provider.load(null);
        assertEquals("onLoadFailed", rec.calls.get(0));
    }

    @Test
    public void loadWithSizeEndsWhenTheServerIsUnreachable() {
        provider.setAdSize(320, 250);
        provider.load(null);
        // After the failure the provider must no longer report itself as loading.
        assertTrue(rec.await("onLoadFailed"));
        assertFalse(provider.isLoading());
    }

    @Test
    public void campaignFromTheServerIsPreparedAndShown() throws Exception {
        provider.setAdSize(320, 250);
        activity.setContentView(provider.getViewGroup());
        // Child 0 of the view group is the MBNativeAdvancedView. Robolectric's web view does not
        // load pages itself, so its page-load callbacks are fired here by hand.
        shadowOf(((MBNativeAdvancedView) provider.getViewGroup().getChildAt(0)).getAdvancedNativeWebview())
                .performSuccessfulPageLoadClientCallbacks(); // the page loads as a browser would
        CampaignEx c = new CampaignEx();
        c.setId("c3");
        c.setAdHtml("<html></html>");
        JSONObject unit = new JSONObject().put("requestId", "r3").put("ads", new JSONArray().put(CampaignEx.campaignToJsonObject(c)));
        try (LocalServer server = new LocalServer(new JSONObject().put(m_2.b(170, new byte[0]), 1)
                .put(StringDecoder.decode(100, new byte[0]), unit).toString())) {
            DomainHostConfig.getInstance().setApiUrl(server.url());
            provider.load(null);
            // Awaiting onLogImpression waits past the load, so onLoadSuccessed is already recorded
            // when the server closes.
            assertTrue(rec.await("onLogImpression"));
        }
        assertTrue(rec.calls.contains("onLoadSuccessed"));
        // Clears what the load stored for "uid" so later tests do not find it.
        ResManager.removeCampaigns("uid");
    }

    @Test
    public void readyCampaignIsShownWithOneImpression() throws Exception {
        activity.setContentView(provider.getViewGroup());
        provider.setAdSize(320, 250);
        CampaignEx c = campaignWithHtml();
        // Marks the template loaded under the same key form the provider reads, so the campaign
        // counts as ready.
        H5LoadCache.setLoaded("pid" + "uid" + c.getRequestId(), true);
        provider.showAd(c, true);
        provider.showAd(c, false);
        // Two showAd calls for the same campaign with different flags must log only one
        // impression.
        assertEquals(1, rec.calls.stream().filter("onLogImpression"::equals).count());
    }

    @Test
    public void stateIsKeptUntilTheTemplateIsReady() {
        // The ad type set by updateAdType reads back. After the signal is cleared and set ready,
        // isReady("") is still false.
        provider.updateAdType(1);
        assertEquals(1, provider.getAdType());
        provider.clearSignal(1);
        provider.setSignalReady(1);
        assertFalse(provider.isReady(""));
    }

    @Test
    public void destroyDropsTheViews() {
        // destroy drops the view group and resets the request id to "".
        provider.destroy();
        assertNull(provider.getViewGroup());
        assertEquals("", provider.getRequestId());
    }

    @Test
    public void userEventsReachTheListener() {
        NativeAdvancedEventDispatcher d = new NativeAdvancedEventDispatcher(provider, rec.of(NativeAdvancedAdListener.class), new CampaignEx());
        MBridgeIds ids = new MBridgeIds("pid", "uid");
        d.notifyClick(ids);
        d.notifyLeaveApp(ids);
        d.notifyClose(ids);
        // Each notify call must reach the listener once, in the order made.
        assertEquals(java.util.Arrays.asList("onClick", "onLeaveApp", "onClose"), rec.calls);
    }

    @Test
    public void savedCampaignIsReadyFromTheCache() throws Exception {
        CampaignEx c = campaignWithHtml();
        c.setTimestamp(System.currentTimeMillis());
        ResManager.saveCampaign(c, "uid");
        H5LoadCache.setLoaded("pid" + "uid" + c.getRequestId(), true);
        // The first argument is the view that would hold the campaign's resources. With null,
        // nothing is returned even though the campaign is saved and marked loaded.
        assertNull(ResManager.getReadyCampaign(null, "pid", "uid", "", 0, false, true)); // no view to hold its resources
        CampaignEx ready = ResManager.getReadyCampaign(new MBNativeAdvancedView(activity), "pid", "uid", "", 0, false, true);
        // A current timestamp keeps the saved campaign within its valid age, and with a view it is
        // returned by id.
        assertEquals("c1", ready.getId());
        ResManager.removeCampaigns("uid");
    }

    @Test
    public void requestCarriesTheAdSize() {
        PagedRequestInfo info = new PagedRequestInfo();
        // The limit and status carry width 320 and height 50; the size parameter must read "320",
        // then the separator from the decoder helper, then "50".
        info.setLimit(320);
        info.setStatus(50);
        info.setTotalCount(1);
        String size = RequestParamsBuilder.buildRequestParams(activity, new MBridgeIds("pid", "uid"), info)
                .getParams().get(m_2.b(30, new byte[0]));
        assertEquals("320" + m_2.b(249, new byte[0]) + "50", size);
    }

    private CampaignEx campaignWithHtml() throws Exception {
        // Writes a minimal page to a temp file and stores its absolute path as the campaign's ad
        // HTML. The request id r1 becomes part of the loaded-template key.
        File html = File.createTempFile("adpage", ".html");
        try (FileWriter w = new FileWriter(html)) {
            w.write("<html></html>");
        }
        CampaignEx c = new CampaignEx();
        c.setId("c1");
        c.setRequestId("r1");
        c.setAdHtml(html.getAbsolutePath());
        return c;
    }
}
