package com.brilavan.ad.nat.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.NativeDispachProxy;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.base.IBaseView;
import com.brilavan.ad.nat.view.NativeGifBannerView;
import com.brilavan.ad.nat.view.NativeRewardActivity;
import com.brilavan.ad.nat.view.MixNativeBannerView;
import com.brilavan.mediation.ad.manager.R;

import game.MainActivity;
import kotlin.jvm.internal.m_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Native ads as the program joins them: MAX loads a native ad (the stand-in's solid view), its
 * NativeAdData goes to NativeDispachProxy's cache, and SDKManager.openAD hands it to NativeDispatch,
 * which picks the template from the ADParam's style, open type and substyle (hidden strings: the
 * markers NativeDispatch compares with) and shows it on the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeDispatchTest {
    static final String MAX = m_2.b(243, new byte[0]);
    static int units;
    MainActivity activity;

    @Before
    public void startGameScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SDKManager.getInstance().loadAdSource(new ADSourceParam(MAX, "sdk-key"));
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A native ad loaded through MAX, then given the template values NativeDispatch reads. */
    static ADParam loadedNative(String openType, int substyle) {
        Map<String, String> v = new HashMap<>();
        v.put(ADParam.KEY_PLATFORM, MAX);
        v.put(ADParam.KEY_POSITION, "feed");
        v.put(ADParam.KEY_TYPE, e.a_2.a(35, new byte[0]));
        v.put(ADParam.KEY_CODE, "unit-n" + (++units));
        ADParam p = new ADParam(v);
        SDKManager.getInstance().loadAD(p);
        idle(2000);
        p.setValue(ADParam.KEY_TYPE, "ConfigHelper#8");
        p.setValue(ADParam.KEY_OPEN_TYPE, openType);
        p.setValue(ADParam.KEY_SUBSTYLE, String.valueOf(substyle));
        return p;
    }

    static IBaseView template(View v) {
        if (v instanceof IBaseView) {
            return (IBaseView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                IBaseView t = template(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    IBaseView shown(ADParam p) {
        SDKManager.getInstance().openAD(p);
        idle(300);
        return template(activity.findViewById(android.R.id.content));
    }

    @Test
    public void nativeBannerShowsInTheGameScreenAndClosesAfterAClick() {
        ADParam p = loadedNative(m_2.b(32, new byte[0]), 0);
        assertNotNull(NativeDispachProxy.getInstance().getNativeDataById(p.getId()));
        MixNativeBannerView banner = (MixNativeBannerView) shown(p);
        assertEquals(ADParam.ADItemStaus_Opening, p.getStatus());
        assertTrue(banner.isAttachedToWindow());

        boolean[] clicked = {false};
        ADManager.getInstance().setADParamCallback(new ADManager.ADParamCallback() {
            public void onNativeLoaded(ADParam a) {
            }

            public void onClicked(ADParam a) {
                clicked[0] = a == p;
            }

            public void onOpenResult(ADParam a, com.brilavan.ad.common.ADDefine.ADResult r, com.brilavan.ad.common.ADError e) {
            }

            public void onStatusChanged(ADParam a, int s) {
            }
        });
        banner.getChildAt(0).performClick();
        assertTrue(clicked[0]);

        // a click closes the ad half a second later (this build has no channel)
        assertNotNull(banner.getParent());
        idle(500);
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
        assertNull(banner.getParent());
        assertNull(NativeDispachProxy.getInstance().getNativeDataById(p.getId()));
    }
    @Test
    public void aTemplateMadeWithoutAnAdParamIsNotShown() {
        MixNativeBannerView empty = new MixNativeBannerView(activity, new com.brilavan.ad.nat.NativeAdData(activity, null));
        empty.showAd(SDKManager.getInstance().getADContainer(null));
        assertNull(empty.getParent());
    }

    @Test
    public void gifBannerShowsAndClosesByItsPosition() {
        ADParam p = loadedNative(m_2.b(32, new byte[0]), 7);
        // the screen's layout that the gif banner widens when it is narrower (a full-width one here)
        SDKManager.getInstance().getADContainer(null).addADView(new android.view.View(activity), m_2.b(23, new byte[0]));
        NativeGifBannerView gif = (NativeGifBannerView) shown(p);
        assertTrue(gif.isAttachedToWindow());
        assertEquals(gif.getLayoutParams().height * 6, gif.getLayoutParams().width);
        assertEquals(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                SDKManager.getInstance().getLayout(m_2.b(23, new byte[0])).getLayoutParams().width);
        NativeDispachProxy.getInstance().closeNativeAD("feed");
        assertNull(gif.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
    }

    /**
     * These templates need values the hidden strings hold (a colour, a param key, a system service
     * name, the embedded geometry's JSON keys), so they stop while they are built: nothing shows and
     * the native data stays for another try.
     */
    @Test
    public void templatesThatNeedHiddenValuesStopWhileBuilt() {
        String[][] routes = {{"ConfigHelper#50", "0"}, {m_2.b(134, new byte[0]), "0"}, {"ConfigHelper#210", "0"},
                {"ConfigHelper#210", "16"}, {"ConfigHelper#210", "27"}, {m_2.b(32, new byte[0]), "5"},
                {"ConfigHelper#35", "0"}};
        for (String[] r : routes) {
            ADParam p = loadedNative(r[0], Integer.parseInt(r[1]));
            assertNull(r[0] + " " + r[1], shown(p));
            assertNotNull(NativeDispachProxy.getInstance().getNativeDataById(p.getId()));
        }
        ADParam yuans = loadedNative("", 0);
        yuans.setValue(ADParam.KEY_TYPE, "ConfigHelper#63");
        assertNull(shown(yuans));
        NativeData data = (NativeData) NativeDispachProxy.getInstance().getNativeDataById(yuans.getId());
        assertFalse(NativeDispachProxy.getInstance().openEmbeddedAd(data, SDKManager.getInstance().getADContainer(yuans)));
        NativeDispachProxy.getInstance().showNatSplash(data);
        assertNull(template(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void rewardPageOpensInItsOwnActivityWithACountdownAndLateCloseButton() {
        ADParam p = loadedNative(m_2.b(200, new byte[0]), 0);
        Object data = NativeDispachProxy.getInstance().getNativeDataById(p.getId());
        assertNull(shown(p));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NativeRewardActivity.class.getName(), started.getComponent().getClassName());

        // NativeDispatch drops the data after starting the page: its check of the open type reads
        // another hidden string than the one it routed by. Without its data the page just finishes;
        // it is shown here with the data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeRewardActivity.class)
                .putExtra(m_2.b(77, new byte[0]), p.getId());
        assertTrue(Robolectric.buildActivity(NativeRewardActivity.class, intent).setup().get().isFinishing());
        NativeDispachProxy.getInstance().putNativeData(p.getId(), data);
        NativeRewardActivity page = Robolectric.buildActivity(NativeRewardActivity.class, intent).setup().get();
        View close = page.findViewById(R.id.img_close);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ad_count_down).getVisibility());
        assertEquals(ADParam.ADItemStaus_Opening, p.getStatus());
        idle(15000);
        View bar = page.findViewById(R.id.bottom_layout);
        assertTrue(bar.getTop() > 0 && page.findViewById(R.id.iv_media_layout).getHeight() > bar.getHeight());
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(page.isFinishing());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());
    }
}
