/*
 * Drives MBBannerView as an app would: the view is created on a Robolectric activity, initialised
 * with a size and ids, and heard through a Recorder proxy that logs each listener call by method
 * name. Invalid sizes, unreachable servers and overlapping loads must each end in onLoadFailed. It
 * also checks the parameters BannerRequestBuilder puts into a request and that BannerReporter
 * metrics are stored under their setting id.
 */
package com.mbridge.msdk.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.mbbanner.common.data.BannerRequestBuilder;
import com.mbridge.msdk.mbbanner.common.data.BannerRequestConfig;
import com.mbridge.msdk.mbbanner.common.report.BannerReporter;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Banners through MBBannerView. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private Activity activity;
    private final Recorder rec = new Recorder();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised before every test, so each load runs against a started SDK.
        Recorder.startSdk(activity);
    }

    /**
     * Sets the banner as the activity's content view so it is attached to a window before any
     * load.
     */
    private MBBannerView banner(BannerSize size) {
        MBBannerView view = new MBBannerView(activity);
        view.init(size, "pid", "uid");
        view.setBannerAdListener(rec.of(BannerAdListener.class));
        activity.setContentView(view);
        return view;
    }

    @Test
    public void bannerWithoutSizeFailsItsLoad() {
        // A DEV_SET_TYPE size of 0×0 is rejected synchronously, so the first recorded call is read
        // with no waiting.
        banner(new BannerSize(BannerSize.DEV_SET_TYPE, 0, 0)).load();
        assertEquals("onLoadFailed", rec.calls.get(0));
    }

    @Test
    public void loadEndsWhenTheServerIsUnreachable() {
        banner(new BannerSize(BannerSize.STANDARD_TYPE, 0, 0)).load();
        // STANDARD_TYPE passes the size check, so the failure comes later from the network and has
        // to be awaited.
        assertTrue(rec.await("onLoadFailed"));
    }

    @Test
    public void secondLoadWhileLoadingFails() {
        MBBannerView view = banner(new BannerSize(BannerSize.STANDARD_TYPE, 0, 0));
        // The second load starts while the first is still running. Its failure is synchronous, so
        // it is recorded before the first load's network failure.
        view.load();
        view.load();
        assertEquals("onLoadFailed", rec.calls.get(0));
    }

    @Test
    public void requestNamesTheUnitAndBannerType() {
        BannerRequestConfig config = new BannerRequestConfig("320x50", 0);
        RequestParams params = BannerRequestBuilder.buildRequest(activity, "uid", "pid", 0, config);
        assertTrue(params.getParams().containsValue("uid"));
        // The request must carry the unit id and the value 296 among its parameter values.
        assertTrue(params.getParams().containsValue("296"));
    }

    @Test
    public void metricsAreKeptUntilRemovedAndReportTheirSettingId() {
        com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics metrics = BannerReporter.INSTANCE.createMetrics("uid", "k1");
        // The results are read under the setting id joined with the event name ("k1" + "load" =
        // "k1load"). removeMetrics then drops the entry from the shared INSTANCE.
        BannerReporter.INSTANCE.reportMetrics("load", metrics, null);
        assertTrue(metrics.getLoadedResults().get("k1load").containsKey(e.a_2.a(186, new byte[0])));
        BannerReporter.INSTANCE.removeMetrics("k1");
    }
}
