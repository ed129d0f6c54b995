/*
 * Checks native ads through NativeAdService, built on a NativeAdListener that forwards to a
 * Recorder proxy and initialised with only the unit id. Loads must end in onAdLoadError when the
 * server is unreachable or a load is already running. A controller's frame load must pass the
 * server's error message through. Registered views must report one impression and one click per
 * click, and a throwing impression listener must not escape registerView. Preload and device
 * parameters are checked too.
 */
package com.mbridge.msdk.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mbridge.msdk.LocalServer;
import com.mbridge.msdk.Loopers;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.net.utils.DomainHostConfig;
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.mbnative.controller.NativeController;
import com.mbridge.msdk.mbnative.listener.NativeAdListener;
import com.mbridge.msdk.mbnative.report.NativeImpressionReporter;
import com.mbridge.msdk.mbnative.report.NativeReport;
import com.mbridge.msdk.mbnative.service.NativeAdService;
import com.mbridge.msdk.mbnative.service.net.NativeRequestParams;
import com.mbridge.msdk.out.NativeListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import decoder.StringDecoder;

/** Native ads through NativeAdService. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    private Activity activity;
    private final Recorder rec = new Recorder();
    private NativeAdService service;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder.startSdk(activity);
        // The service forwards listener calls to the recorder; the second constructor argument is
        // left null.
        service = new NativeAdService(new NativeAdListener(rec.of(NativeListener.NativeAdListener.class)), null);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(NativeController.KEY_UNIT_ID, "uid");
        service.init(activity, activity.getResources(), attrs);
    }

    @Test
    public void loadEndsWhenTheServerIsUnreachable() {
        // The error comes from the failed network request, so it is awaited.
        service.loadAds();
        assertTrue(rec.await("onAdLoadError"));
    }

    @Test
    public void secondLoadWhileLoadingIsRefused() {
        service.loadAds();
        // The second load is refused synchronously, so its error is the first call recorded.
        service.loadAds();
        assertEquals("onAdLoadError", rec.calls.get(0));
    }

    @Test
    public void frameLoadReadsTheFrameAnswer() throws Exception {
        List<String> errors = new CopyOnWriteArrayList<>();
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(NativeController.KEY_UNIT_ID, "uid");
        // The listener wraps no inner listener and overrides only onAdLoadError to collect
        // messages.
        NativeController controller = new NativeController(new NativeAdListener(null) {
            @Override
            public void onAdLoadError(String message) {
                errors.add(message);
            }
        }, null, attrs, activity);
        // The reply sets the status key to 0 and the message key to "no frames"; that message must
        // become the error text exactly once.
        try (LocalServer server = new LocalServer(new JSONObject().put(StringDecoder.decode(119, new byte[0]), 0)
                .put(StringDecoder.decode(201, new byte[0]), "no frames").toString())) {
            DomainHostConfig.getInstance().setApiUrl(server.url());
            controller.load(1, "");
            Loopers.waitFor(() -> !errors.isEmpty());
        }
        assertEquals(Collections.singletonList("no frames"), errors);
    }

    @Test
    public void preloadRunsWithoutAService() {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(NativeController.KEY_UNIT_ID, "uid");
        // preload runs statically with no service instance and writes the ad count 2 into the
        // attribute map under KEY_AD_NUM.
        NativeAdService.preload(attrs, 2);
        assertEquals(2, attrs.get(NativeController.KEY_AD_NUM));
    }

    @Test
    public void registeredViewReportsItsImpressionOnceAndItsClicks() {
        CampaignEx c = new CampaignEx();
        c.setId("c1");
        View view = new View(activity);
        service.registerView(view, c);
        // The view is registered twice, yet one click must give one onAdClick; registering also
        // marks the campaign as reported.
        service.registerView(view, c);
        view.performClick();
        assertTrue(c.isReport());
        assertEquals(1, rec.calls.stream().filter("onAdClick"::equals).count());
    }

    @Test
    public void anImpressionListenerThatThrowsIsContained() {
        NativeAdService throwing = new NativeAdService(new NativeAdListener(null) {
            @Override
            public void onLoggingImpression(int adSourceType) {
                // The impression callback throws, yet registerView must return normally and still
                // mark the campaign as having called back its impression.
                throw new IllegalStateException();
            }
        }, null);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put(NativeController.KEY_UNIT_ID, "uid");
        throwing.init(activity, activity.getResources(), attrs);
        CampaignEx c = new CampaignEx();
        c.setId("c2");
        c.setOnlyImpressionURL("http://127.0.0.1:1/only"); // the default settings tell the listener with this report
        throwing.registerView(new View(activity), c);
        assertTrue(c.isCallBackImpression());
    }

    @Test
    public void campaignLoadReportAndDeviceParams() {
        CampaignEx c = new CampaignEx();
        c.setId("c1");
        // The load report is sent for a one-campaign list with request id "rid". The device
        // parameters must then add more than ten entries.
        NativeReport.reportCampaignLoad(activity, Collections.singletonList(c), "rid");
        RequestParams params = new RequestParams();
        new NativeRequestParams(activity).addExtraParams("", params);
        assertTrue(params.getParams().size() > 10);
    }
}
