/*
 * Runs the Session test class through JUnitCore from a plain main method, so the ad SDK example
 * starts as a program yet runs inside Robolectric's simulated Android. Session builds a bare
 * Activity with a FrameLayout root and initialises the SDK with an app id. It then runs each ad
 * format's steps in a fixed order, each followed by a pause that runs the main looper. Every
 * listener is an anonymous class whose methods all go through print, so the console shows one line
 * per callback in the order the callbacks arrive. The process exit code is 0 only when the test
 * passed.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mbridge.msdk.advanced.middle.NativeAdvancedProvider;
import com.mbridge.msdk.interstitial.controller.InterstitialController;
import com.mbridge.msdk.mbnative.controller.NativeController;
import com.mbridge.msdk.mbnative.listener.NativeAdListener;
import com.mbridge.msdk.mbnative.service.NativeAdService;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.InterstitialListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.splash.middle.SplashProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import decoder.StringDecoder;
import kotlin.jvm.internal.m_2;

/**
 * The ad SDK's example under Robolectric: starts the SDK through MBridgeSDKFactory, then loads and
 * shows a banner, an interstitial, a rewarded video, a splash and a native (and a native-advanced) ad
 * through the public classes, printing each listener call. The ad server's hosts are hidden strings,
 * so each load ends as the code handles an unreachable server.
 */
public class AdSdkExample {
    /**
     * Placement and unit ids passed to each ad format that takes them.
     */
    private static final String PLACEMENT = "example_placement";
    private static final String UNIT = "example_unit";

    public static void main(String[] args) {
        // JUnitCore honours Session's RobolectricTestRunner, which sets up the simulated Android
        // environment a plain main method would lack.
        Result result = JUnitCore.runClasses(Session.class);
        // Only failures are printed, each with its full stack trace.
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        // System.exit stops the JVM whatever threads are still running, with 0 for success and 1
        // for any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Formats one callback as Listener.call(unitId, detail). A banner failure with unit u and
     * message m prints BannerAdListener.onLoadFailed(u, m); with null ids and no detail it prints
     * just onClick(); with null ids and a detail d the output is onAdLoadError(, d).
     */
    private static void print(String listener, String call, MBridgeIds ids, Object detail) {
        System.out.println(listener + "." + call + "(" + (ids == null ? "" : ids.getUnitId())
                + (detail == null ? "" : ", " + detail) + ")");
    }

    /**
     * Advances the main looper in 100 ms simulated steps, ten per second, sleeping 10 ms of real
     * time between them so work on other threads can run and post back. For example, idle(2) makes
     * 20 steps: 2 simulated seconds and about 200 ms of wall time.
     */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Application.class is used in place of any application class the manifest names, so none of
     * the app's own start-up runs.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(application = Application.class)
    public static class Session {
        @Test
        public void run() {
            // A plain Activity hosts the views; the FrameLayout is its whole content, so the
            // banner, splash and native-advanced views can be added to it later.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);

            // The same app id is stored under two keys, each returned by a decoder call with an
            // empty byte array and used as it comes back.
            Map<String, Object> keys = new HashMap<>();
            keys.put(m_2.b(54, new byte[0]), "example_app_id");
            keys.put(StringDecoder.decode(73, new byte[0]), "example_app_id");
            // init gets the keys and the activity; the status is printed right after it, before
            // any ad is loaded.
            MBridgeSDKFactory.getMBridgeSDK().init(keys, activity);
            System.out.println("MBridgeSDK " + MBridgeSDKFactory.getMBridgeSDK().getStatus());

            // The formats run strictly one after another. Callbacks that arrive within a format's
            // idle time print under that format's load line, and later ones print among the next
            // format's lines.
            banner(activity, root);
            interstitial(activity);
            rewardVideo();
            splash(activity, root);
            nativeAd(activity);
            nativeAdvanced(activity, root);
            // A final three seconds collect callbacks that arrive after the last format, before
            // "example done" is printed.
            idle(3);
            System.out.println("example done");
        }

        private void banner(Activity activity, FrameLayout root) {
            // The banner is built from STANDARD_TYPE with the size values as given, plus the
            // shared placement and unit ids.
            MBBannerView banner = new MBBannerView(activity);
            banner.init(new BannerSize(BannerSize.STANDARD_TYPE, 0, 0), PLACEMENT, UNIT);
            banner.setBannerAdListener(new BannerAdListener() {
                public void onLoadFailed(MBridgeIds ids, String msg) { print("BannerAdListener", "onLoadFailed", ids, msg); }
                public void onLoadSuccessed(MBridgeIds ids) { print("BannerAdListener", "onLoadSuccessed", ids, null); }
                public void onLogImpression(MBridgeIds ids) { print("BannerAdListener", "onLogImpression", ids, null); }
                public void onClick(MBridgeIds ids) { print("BannerAdListener", "onClick", ids, null); }
                public void onLeaveApp(MBridgeIds ids) { print("BannerAdListener", "onLeaveApp", ids, null); }
                public void showFullScreen(MBridgeIds ids) { print("BannerAdListener", "showFullScreen", ids, null); }
                public void closeFullScreen(MBridgeIds ids) { print("BannerAdListener", "closeFullScreen", ids, null); }
                public void onCloseBanner(MBridgeIds ids) { print("BannerAdListener", "onCloseBanner", ids, null); }
            });
            // Added to the root before load, so the banner is part of the shown layout while it
            // loads.
            root.addView(banner);
            System.out.println("banner: load");
            banner.load();
            idle(2);
        }

        private void interstitial(Activity activity) {
            InterstitialController interstitial = new InterstitialController();
            // The interstitial takes its ids from a map: UNIT is stored under three keys, each
            // returned by a decoder call and used as it comes back.
            Map<String, Object> params = new HashMap<>();
            params.put(m_2.b(54, new byte[0]), UNIT);
            params.put(StringDecoder.decode(154, new byte[0]), UNIT);
            params.put(m_2.b(240, new byte[0]), UNIT);
            // initialize runs before setListener, and the listener is set before load, so
            // callbacks from the load find it in place.
            interstitial.initialize(activity, params);
            interstitial.setListener(new InterstitialListener() {
                public void onInterstitialLoadSuccess(MBridgeIds ids) { print("InterstitialListener", "onInterstitialLoadSuccess", ids, null); }
                public void onInterstitialLoadFail(MBridgeIds ids, String msg) { print("InterstitialListener", "onInterstitialLoadFail", ids, msg); }
                public void onInterstitialShowSuccess(MBridgeIds ids) { print("InterstitialListener", "onInterstitialShowSuccess", ids, null); }
                public void onInterstitialShowFail(MBridgeIds ids, String msg) { print("InterstitialListener", "onInterstitialShowFail", ids, msg); }
                public void onInterstitialClosed(MBridgeIds ids) { print("InterstitialListener", "onInterstitialClosed", ids, null); }
                public void onInterstitialAdClick(MBridgeIds ids) { print("InterstitialListener", "onInterstitialAdClick", ids, null); }
            });
            System.out.println("interstitial: load");
            interstitial.load();
            idle(2);
            System.out.println("interstitial: show");
            // show runs whatever the load's outcome was; the listener prints whichever show
            // callback follows.
            interstitial.show();
            idle(2);
        }

        private void rewardVideo() {
            // Built from placement and unit alone; the listener is set before load so the load's
            // callbacks reach it.
            MBRewardVideoHandler reward = new MBRewardVideoHandler(PLACEMENT, UNIT);
            reward.setRewardVideoListener(new RewardVideoListener() {
                public void onLoadSuccess(MBridgeIds ids) { print("RewardVideoListener", "onLoadSuccess", ids, null); }
                public void onVideoLoadSuccess(MBridgeIds ids) { print("RewardVideoListener", "onVideoLoadSuccess", ids, null); }
                public void onVideoLoadFail(MBridgeIds ids, String msg) { print("RewardVideoListener", "onVideoLoadFail", ids, msg); }
                public void onAdShow(MBridgeIds ids) { print("RewardVideoListener", "onAdShow", ids, null); }
                public void onShowFail(MBridgeIds ids, String msg) { print("RewardVideoListener", "onShowFail", ids, msg); }
                public void onVideoComplete(MBridgeIds ids) { print("RewardVideoListener", "onVideoComplete", ids, null); }
                // The rewarded flag is printed as the detail, for example onAdClose(u, false).
                public void onAdClose(MBridgeIds ids, boolean rewarded) { print("RewardVideoListener", "onAdClose", ids, rewarded); }
            });
            System.out.println("reward video: load");
            reward.load();
            idle(2);
            System.out.println("reward video: show");
            reward.show();
            idle(1);
        }

        private void splash(Activity activity, FrameLayout root) {
            // loadAndShow loads the splash and shows it in the root in one call; show is then
            // called once more on the same root, with null as the first argument both times.
            SplashProvider splash = new SplashProvider(activity, PLACEMENT, UNIT);
            splash.setLoadListener(new MBSplashLoadListener() {
                public void onLoadSuccessed(MBridgeIds ids, int reqType) { print("MBSplashLoadListener", "onLoadSuccessed", ids, reqType); }
                // On failure only the message prints; reqType is dropped.
                public void onLoadFailed(MBridgeIds ids, String msg, int reqType) { print("MBSplashLoadListener", "onLoadFailed", ids, msg); }
            });
            splash.setShowListener(new MBSplashShowListener() {
                public void onShowSuccessed(MBridgeIds ids) { print("MBSplashShowListener", "onShowSuccessed", ids, null); }
                public void onShowFailed(MBridgeIds ids, String msg) { print("MBSplashShowListener", "onShowFailed", ids, msg); }
                public void onAdClicked(MBridgeIds ids) { print("MBSplashShowListener", "onAdClicked", ids, null); }
                // The dismiss type and the tick value print as details.
                public void onDismiss(MBridgeIds ids, int type) { print("MBSplashShowListener", "onDismiss", ids, type); }
                public void onAdTick(MBridgeIds ids, long millis) { print("MBSplashShowListener", "onAdTick", ids, millis); }
                public void onZoomOutPlayStart(MBridgeIds ids) { print("MBSplashShowListener", "onZoomOutPlayStart", ids, null); }
                public void onZoomOutPlayFinish(MBridgeIds ids) { print("MBSplashShowListener", "onZoomOutPlayFinish", ids, null); }
            });
            System.out.println("splash: load and show");
            splash.loadAndShow(null, root);
            idle(2);
            System.out.println("splash: show");
            splash.show(null, root);
            idle(1);
        }

        private void nativeAd(Activity activity) {
            // The SDK's NativeListener.NativeAdListener is wrapped in the service-side
            // NativeAdListener and given to NativeAdService with null as the second argument.
            // These callbacks carry no ids, so print gets null for them.
            NativeAdService service = new NativeAdService(new NativeAdListener(new NativeListener.NativeAdListener() {
                // Loaded campaigns and frames print only as counts, and a clicked campaign only as
                // its id.
                public void onAdLoaded(List<Campaign> campaigns, int template) { print("NativeAdListener", "onAdLoaded", null, campaigns.size()); }
                public void onAdLoadError(String message) { print("NativeAdListener", "onAdLoadError", null, message); }
                public void onAdClick(Campaign campaign) { print("NativeAdListener", "onAdClick", null, campaign.getId()); }
                public void onAdFramesLoaded(List<Frame> frames) { print("NativeAdListener", "onAdFramesLoaded", null, frames.size()); }
                public void onLoggingImpression(int adSourceType) { print("NativeAdListener", "onLoggingImpression", null, adSourceType); }
            }), null);
            Map<String, Object> attrs = new HashMap<>();
            // The unit id goes under NativeController.KEY_UNIT_ID; init then gets the activity,
            // its resources and this map before loadAds.
            attrs.put(NativeController.KEY_UNIT_ID, UNIT);
            service.init(activity, activity.getResources(), attrs);
            System.out.println("native: load");
            service.loadAds();
            idle(2);
        }

        private void nativeAdvanced(Activity activity, FrameLayout root) {
            // Placement, unit and activity are given at construction; setAdSize runs before the
            // provider's view group is added to the root and before load.
            NativeAdvancedProvider provider = new NativeAdvancedProvider(PLACEMENT, UNIT, activity);
            provider.setListener(new NativeAdvancedAdListener() {
                public void onLoadFailed(MBridgeIds ids, String msg) { print("NativeAdvancedAdListener", "onLoadFailed", ids, msg); }
                public void onLoadSuccessed(MBridgeIds ids) { print("NativeAdvancedAdListener", "onLoadSuccessed", ids, null); }
                public void onLogImpression(MBridgeIds ids) { print("NativeAdvancedAdListener", "onLogImpression", ids, null); }
                public void onClick(MBridgeIds ids) { print("NativeAdvancedAdListener", "onClick", ids, null); }
                public void onLeaveApp(MBridgeIds ids) { print("NativeAdvancedAdListener", "onLeaveApp", ids, null); }
                public void showFullScreen(MBridgeIds ids) { print("NativeAdvancedAdListener", "showFullScreen", ids, null); }
                public void closeFullScreen(MBridgeIds ids) { print("NativeAdvancedAdListener", "closeFullScreen", ids, null); }
                public void onClose(MBridgeIds ids) { print("NativeAdvancedAdListener", "onClose", ids, null); }
            });
            provider.setAdSize(320, 250);
            root.addView(provider.getViewGroup());
            System.out.println("native advanced: load");
            // load takes null as its only argument; the two seconds after it are this format's
            // whole wait before the session's final pause.
            provider.load(null);
            idle(2);
        }
    }
}
