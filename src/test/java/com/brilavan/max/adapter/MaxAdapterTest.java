/*
 * Walks each MAX ad format through the adapter on a real game screen. Before each test, a
 * MainActivity is built and an ADParamCallback is installed that turns native loads, clicks and
 * open results into strings in events, which the tests then search. A typical test loads the SDK
 * source, loads an ADParam, runs the main looper until the load completes, and switches the
 * param's type to the value openAD reads. It then opens the ad through ADManager and closes the
 * full-screen view by clicking its first child. Several tests check that a second load of the same
 * unit code waits until the first ad is shown and closed, or fails.
 */
package com.brilavan.max.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;

import game.MainActivity;
import kotlin.jvm.internal.m_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MAX adapter as the program joins it: GameApplication's start (DNSDK) brings up SDKManager,
 * which makes the adapter; the game screen inits it; ads load and open through SDKManager and
 * ADManager. The ad types are hidden strings (markers) and each call site of MaxAdapter spells
 * them with its own marker, so a test sets the type its next step reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxAdapterTest {
    /**
     * Used as the platform key: the first test finds MaxAdapter under it, and param puts it in
     * every ADParam so SDKManager hands those params to that adapter.
     */
    static final String MAX = m_2.b(243, new byte[0]);
    /**
     * Filled by the callback set in startGameScreen. Open results are stored as the ADResult name,
     * the param id and, on failure, the error description, for example FAIL, the id, then Ad not
     * ready.
     */
    final List<String> events = new ArrayList<>();
    MainActivity activity;
    /**
     * Kept so that failedDisplayLetsTheNextLoadOfItsCodeGo can pause, stop and destroy the screen
     * partway through a test.
     */
    ActivityController<MainActivity> controller;

    @Before
    public void startGameScreen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ADManager.getInstance().setADParamCallback(new ADManager.ADParamCallback() {
            public void onNativeLoaded(ADParam p) {
                events.add("native " + p.getId());
            }

            public void onClicked(ADParam p) {
                events.add("click " + p.getId());
            }

            public void onOpenResult(ADParam p, ADDefine.ADResult r, ADError e) {
                events.add(r + " " + p.getId() + (e == null ? "" : " " + e.getDesc()));
            }

            // Status changes are not recorded; tests read getStatus on the param directly.
            public void onStatusChanged(ADParam p, int status) {
            }
        });
    }

    /**
     * position is the key that ADManager's openAD, isADReady and closeAD take. code is the unit id
     * shared by loads that must wait for each other.
     */
    static ADParam param(String position, String type, String code) {
        Map<String, String> v = new HashMap<>();
        v.put(ADParam.KEY_PLATFORM, MAX);
        v.put(ADParam.KEY_POSITION, position);
        v.put(ADParam.KEY_TYPE, type);
        v.put(ADParam.KEY_CODE, code);
        return new ADParam(v);
    }

    static void idle(int seconds) {
        // Runs the main-looper tasks due within that many seconds of looper time; loads and
        // displays only complete through it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startMakesTheAdapterAndLoadsWaitForTheSdkInit() {
        assertTrue(SDKManager.getInstance().getAdapterByName(MAX) instanceof MaxAdapter);
        ADParam banner = param("home", e.a_2.a(16, new byte[0]), "unit-b");
        // This load comes before loadAdSource, so the banner is still Loading after three seconds.
        // The adapter holds the load until the SDK is initialized, and the loadAdSource below
        // finishes it.
        SDKManager.getInstance().loadAD(banner);
        idle(3);
        assertEquals(ADParam.ADItemStaus_Loading, banner.getStatus());

        SDKManager.getInstance().loadAdSource(new ADSourceParam(MAX, "sdk-key"));
        idle(2);
        // Two seconds of looper time after loadAdSource are enough for the SDK init and for the
        // held banner load to reach LoadSuccess.
        assertTrue(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).isInitialized());
        assertEquals(ADParam.ADItemStaus_LoadSuccess, banner.getStatus());
        assertTrue(ADManager.getInstance().isADReady("home"));
    }

    @Test
    public void bannerShowsOnTheGameScreenReportsClicksAndCloses() {
        SDKManager.getInstance().loadAdSource(new ADSourceParam(MAX, "sdk-key"));
        ADParam banner = param("home", e.a_2.a(16, new byte[0]), "unit-b");
        SDKManager.getInstance().loadAD(banner);
        idle(2);
        // Open reads a different type value than load, so the type is switched before openAD, and
        // again before closeAD below.
        banner.setValue(ADParam.KEY_TYPE, m_2.b(183, new byte[0]));
        assertTrue(ADManager.getInstance().openAD("home"));
        // The banner goes into the layout SDKManager keeps under the name banner, with the
        // MaxAdView as its first child.
        View view = SDKManager.getInstance().getLayout("banner");
        MaxAdView adView = (MaxAdView) ((ViewGroup) view).getChildAt(0);
        assertTrue(adView.isAttachedToWindow());
        adView.performClick();
        assertTrue(events.contains("click " + banner.getId()));

        banner.setValue(ADParam.KEY_TYPE, m_2.b(154, new byte[0]));
        ADManager.getInstance().closeAD("home");
        assertEquals(ADParam.ADItemStaus_Closed, banner.getStatus());
        // Closing also takes the ad view out of its parent, so it no longer sits on the game
        // screen.
        assertNull(adView.getParent());
    }
    /** Loads one ad of a type after the SDK init, then gives it the type MaxAdapter.openAD reads. */
    ADParam loaded(String position, String loadType, String openType, String code) {
        SDKManager.getInstance().loadAdSource(new ADSourceParam(MAX, "sdk-key"));
        ADParam p = param(position, loadType, code);
        SDKManager.getInstance().loadAD(p);
        idle(2);
        p.setValue(ADParam.KEY_TYPE, openType);
        return p;
    }

    /**
     * Full-screen ads are added as the last child of the activity's content view. In these tests,
     * clicking that view's first child closes the ad.
     */
    View fullscreen() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void interstitialShowsOverTheGameAndReportsDisplayClickAndHide() {
        ADParam ad = loaded("pass", m_2.b(191, new byte[0]), m_2.b(67, new byte[0]), "unit-i");
        assertEquals(ADParam.ADItemStaus_LoadSuccess, ad.getStatus());
        assertTrue(ADManager.getInstance().openAD("pass"));
        idle(1);
        assertTrue(events.contains("SUCCESS " + ad.getId()));
        // After display, the param carries the shown ad's placement id and price, which here are
        // placeholder and 100.
        assertEquals("placeholder", ad.getPlacementId());
        assertEquals("100", ad.getPrice());
        View screen = fullscreen();
        // A click on the ad view itself counts as an ad click; only its first child closes the ad.
        screen.performClick();
        assertTrue(events.contains("click " + ad.getId()));
        ((ViewGroup) screen).getChildAt(0).performClick();
        assertEquals(ADParam.ADItemStaus_Closed, ad.getStatus());
        // After the close, the position has no loaded ad, so openAD returns false.
        assertFalse(ADManager.getInstance().openAD("pass"));
    }

    @Test
    public void rewardedVideoGivesTheRewardAndSucceedsWhenClosed() {
        ADParam ad = loaded("video", e.a_2.a(190, new byte[0]), m_2.b(82, new byte[0]), "unit-r");
        ADManager.getInstance().openAD("video");
        idle(1);
        // The reward is set while the video is showing, before any close; SUCCESS is only checked
        // after the close.
        assertTrue(ad.isRewarded());
        ((ViewGroup) fullscreen()).getChildAt(0).performClick();
        assertEquals(ADParam.ADItemStaus_Closed, ad.getStatus());
        assertTrue(events.contains("SUCCESS " + ad.getId()));
    }

    @Test
    public void closingAShownRewardedAdKeepsTheNextLoadOfItsCodeListening() {
        ADParam first = loaded("video2", e.a_2.a(190, new byte[0]), m_2.b(82, new byte[0]), "unit-r2");
        // second shares unit-r2 with first, so its load is held until first has been shown and
        // closed.
        ADParam second = param("video3", e.a_2.a(190, new byte[0]), "unit-r2");
        SDKManager.getInstance().loadAD(second);
        idle(2);
        ADManager.getInstance().openAD("video2");
        idle(1);
        ((ViewGroup) fullscreen()).getChildAt(0).performClick();
        // The screen is already closed by the click. Calling closeAD on the adapter directly gives
        // the same param a second close, and the held load of second must still complete.
        first.setValue(ADParam.KEY_TYPE, e.a_2.a(153, new byte[0]));
        SDKManager.getInstance().getAdapterByName(MAX).closeAD(first);
        idle(1);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
    }

    @Test
    public void appOpenAdShowsAndClosesItself() {
        // App-open ads use yet another pair of load and open type values.
        ADParam ad = loaded("splash", m_2.b(149, new byte[0]), e.a_2.a(105, new byte[0]), "unit-s");
        ADManager.getInstance().openAD("splash");
        idle(1);
        ((ViewGroup) fullscreen()).getChildAt(0).performClick();
        assertEquals(ADParam.ADItemStaus_Closed, ad.getStatus());
        // A closed app-open ad is not reloaded at that position, so a second open fails.
        assertFalse(ADManager.getInstance().openAD("splash"));
    }

    @Test
    public void secondLoadOfACodeWaitsUntilTheFirstAdWasShown() {
        ADParam first = loaded("pass", m_2.b(191, new byte[0]), m_2.b(67, new byte[0]), "unit-i");
        ADParam second = param("pass2", m_2.b(191, new byte[0]), "unit-i");
        SDKManager.getInstance().loadAD(second);
        idle(2);
        // unit-i is still held by first, so second stays Loading until first has been shown and
        // closed.
        assertEquals(ADParam.ADItemStaus_Loading, second.getStatus());
        ADManager.getInstance().openAD("pass");
        idle(1);
        ((ViewGroup) fullscreen()).getChildAt(0).performClick();
        idle(1);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, second.getStatus());
    }

    @Test
    public void timedOutAdIsDroppedAndUnknownTypesFail() {
        ADParam ad = loaded("pass", m_2.b(191, new byte[0]), m_2.b(20, new byte[0]), "unit-i");
        MaxAdapter adapter = (MaxAdapter) SDKManager.getInstance().getAdapterByName(MAX);
        // clearTimeOutAd drops the loaded ad behind this param, so the next open fails with Ad not
        // ready even though the param had loaded.
        adapter.clearTimeOutAd(ad);
        ad.setValue(ADParam.KEY_TYPE, m_2.b(67, new byte[0]));
        ADManager.getInstance().openAD("pass");
        assertTrue(events.contains("FAIL " + ad.getId() + " Ad not ready"));

        // An unknown type makes openAD fail at once, with the error description checked below.
        ad.setValue(ADParam.KEY_TYPE, "other");
        adapter.openAD(ad, SDKManager.getInstance().getADContainer(ad));
        assertTrue(events.contains("FAIL " + ad.getId() + " " + m_2.b(198, new byte[0])));
    }
    @Test
    public void failedDisplayLetsTheNextLoadOfItsCodeGo() {
        ADParam first = loaded("fail", m_2.b(191, new byte[0]), m_2.b(67, new byte[0]), "unit-f");
        ADParam second = param("fail2", m_2.b(191, new byte[0]), "unit-f");
        SDKManager.getInstance().loadAD(second);
        idle(2);
        assertEquals(ADParam.ADItemStaus_Loading, second.getStatus());
        // The container is taken while the screen is still alive, because getADContainer is only
        // called before the destroy.
        ADContainer noScreen = SDKManager.getInstance().getADContainer(first);
        // Destroying the screen before openAD leaves the adapter no activity to show the ad in.
        controller.pause().stop().destroy();
        SDKManager.getInstance().getAdapterByName(MAX).openAD(first, noScreen);
        idle(1);
        assertTrue(events.contains("FAIL " + first.getId() + " no activity"));
        // The failed display releases the code: the held second load goes ahead and ends in
        // LoadFail instead of staying Loading.
        assertEquals(ADParam.ADItemStaus_LoadFail, second.getStatus());
    }
}
