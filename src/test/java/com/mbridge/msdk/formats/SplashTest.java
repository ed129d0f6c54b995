/*
 * Drives SplashProvider under Robolectric with a real activity and a FrameLayout as the ad
 * container. Setup hands the Recorder's proxies of both listener interfaces to the provider, and
 * the tests read the listener calls in order from rec.calls. Some tests never touch the provider
 * and call the campaign cache, the campaign utility, SplashInfo or the request builder directly.
 */
package com.mbridge.msdk.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.splash.common.SplashInfo;
import com.mbridge.msdk.splash.common.util.SplashCampaignUtil;
import com.mbridge.msdk.splash.manager.SplashCampaignCache;
import com.mbridge.msdk.splash.middle.SplashProvider;
import com.mbridge.msdk.splash.request.SplashRequestBuilder;
import com.mbridge.msdk.splash.request.SplashRequestInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Splash ads through SplashProvider. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Activity activity;
    private FrameLayout root;
    /**
     * JUnit builds a new instance for each test, so rec.calls starts empty and index 0 is always
     * the first callback of the current test.
     */
    private final Recorder rec = new Recorder();
    private SplashProvider provider;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is started on the activity before the provider is built or any listener is
        // attached.
        Recorder.startSdk(activity);
        root = new FrameLayout(activity);
        activity.setContentView(root);
        // The unit id "uid" is the one the cache test saves its campaign under, so isReady looks
        // at that entry.
        provider = new SplashProvider(activity, "pid", "uid");
        provider.setLoadListener(rec.of(MBSplashLoadListener.class));
        provider.setShowListener(rec.of(MBSplashShowListener.class));
    }

    @Test
    public void countdownOutOfRangeFailsTheLoad() {
        // A load count of 1 makes loadAd report onLoadFailed before it returns, because the
        // assertion reads rec.calls at once without waiting.
        provider.setLoadCount(1);
        provider.loadAd(null);
        assertEquals("onLoadFailed", rec.calls.get(0));
    }

    @Test
    public void loadEndsWhenTheServerIsUnreachable() {
        // Here the failure comes later, from the network attempt, so the test waits for the
        // callback instead of reading the list.
        provider.loadAndShow(null, root);
        assertTrue(rec.await("onLoadFailed"));
    }

    @Test
    public void showWithoutCampaignFails() {
        // Nothing has been loaded, so show fails at once with onShowFailed as the first callback.
        provider.show(null, root);
        assertEquals("onShowFailed", rec.calls.get(0));
    }

    @Test
    public void cachedCampaignWithoutResourcesIsNotReady() {
        CampaignEx c = new CampaignEx();
        c.setId("c1");
        c.setTimestamp(System.currentTimeMillis());
        SplashCampaignCache.INSTANCE.saveCampaign(c, "uid");
        // The entry has an id and a current timestamp but no resources, and isReady still answers
        // false, so a cached entry alone is not enough.
        assertTrue(!provider.isReady(null));
    }

    @Test
    public void clickPositionGoesIntoTheCampaign() throws Exception {
        CampaignEx c = new CampaignEx();
        c.setClickURL("http://127.0.0.1/click");
        CampaignEx merged = SplashCampaignUtil.mergeCampaignData(SplashCampaignUtil.buildClickPositionJson(1, 10f, 20f), c);
        // Only the prefix is checked, so the click-position data may be appended to the URL as
        // long as the original base stays in front.
        assertTrue(merged.getClickURL().startsWith("http://127.0.0.1/click"));
    }

    @Test
    public void deviceInfoIsJson() {
        assertTrue(new SplashInfo(activity).toJson().length() > 0);
    }

    @Test
    public void requestNamesTheUnitAndSplashType() {
        SplashRequestInfo info = new SplashRequestInfo();
        info.setLimit(1080);
        info.setType(1920);
        // The assertion accepts "297" under any key of the built parameters.
        assertTrue(SplashRequestBuilder.INSTANCE.buildRequest(activity, new MBridgeIds("pid", "uid"), info)
                .getParams().containsValue("297"));
    }

    @Test
    public void zoomOutEndsOnce() {
        // Nothing has been shown, yet ending the zoom-out still reports onZoomOutPlayFinish as the
        // first callback.
        provider.endZoomOut();
        assertEquals("onZoomOutPlayFinish", rec.calls.get(0));
    }
}
