/*
 * Runs the ad area's activities under Robolectric, with a paused main looper whose time the tests
 * advance themselves. The first test loads an ad through SDKManager and opens AdActivity for it.
 * It checks that a click on the first view of the ad screen closes the ad and finishes the
 * activity, and that an AdActivity with no extras finishes at once. The second test reads
 * ADManager's private callbacks list by reflection to check that the activity adds one callback
 * while alive and removes it on destroy. The third checks TransActivity's one-pixel window, its
 * active mark in MMKV and its own finish.
 */
package com.brilavan.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.MMKVUtils;

import game.MainActivity;
import kotlin.jvm.internal.m_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import java.time.Duration;
import java.util.HashMap;

/** The ad area's activities, as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class AdActivitiesTest {
    /**
     * The platform name that the tests register an ad source under and put into each ADParam; it
     * comes from a hidden string.
     */
    static final String MAX = m_2.b(243, new byte[0]);

    /**
     * Advances the paused main looper by the given milliseconds, running every task that falls due
     * in that time.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The intent carries the ad as a JSON string under one extra. It holds the ad's id twice, once
     * under a hidden key and once under ADParam.KEY_ID, plus the platform name.
     */
    static Intent adIntent(ADParam p) throws Exception {
        JSONObject json = new JSONObject().put(decoder.StringDecoder.decode(139, new byte[0]), p.getId())
                .put(ADParam.KEY_ID, p.getId()).put(ADParam.KEY_PLATFORM, p.getPlatformName());
        return new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra(m_2.b(237, new byte[0]), json.toString());
    }

    static AdActivity adActivity(ADParam p) throws Exception {
        return Robolectric.buildActivity(AdActivity.class, adIntent(p)).setup().get();
    }

    @Test
    public void adActivityShowsItsAdAndFinishesWhenItClosesOrHasNoAdId() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        SDKManager.getInstance().loadAdSource(new ADSourceParam(MAX, "sdk-key"));
        HashMap<String, String> v = new HashMap<>();
        v.put(ADParam.KEY_PLATFORM, MAX);
        v.put(ADParam.KEY_TYPE, m_2.b(191, new byte[0]));
        v.put(ADParam.KEY_CODE, "unit-a");
        ADParam ad = new ADParam(v);
        SDKManager.getInstance().loadAD(ad);
        // The load gets two seconds of looper time to run its posted steps before the type is
        // switched to the one used for showing.
        idle(2000);
        ad.setValue(ADParam.KEY_TYPE, m_2.b(67, new byte[0]));

        AdActivity activity = adActivity(ad);
        idle(100);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad screen is taken to be the last child added to the content frame, and its first
        // child is the view whose click closes the ad.
        ViewGroup screen = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertFalse(activity.isFinishing());
        screen.getChildAt(0).performClick();
        assertEquals(ADParam.ADItemStaus_Closed, ad.getStatus());
        assertTrue(activity.isFinishing());

        // An AdActivity built with no intent extras has no ad id, so it is already finishing when
        // setup returns.
        assertTrue(Robolectric.buildActivity(AdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aDestroyedAdActivityStopsListeningToItsAd() throws Exception {
        Field field = ADManager.class.getDeclaredField("callbacks");
        field.setAccessible(true);
        List<?> callbacks = (List<?>) field.get(ADManager.getInstance());
        // The size is counted before and after, so callbacks left behind by earlier tests do not
        // affect the check.
        int before = callbacks.size();
        HashMap<String, String> v = new HashMap<>();
        v.put(ADParam.KEY_PLATFORM, MAX);
        v.put(ADParam.KEY_CODE, "unit-b");
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class,
                adIntent(new ADParam(v))).setup();
        assertEquals(before + 1, callbacks.size());
        controller.pause().stop().destroy();
        assertEquals(before, callbacks.size());
    }

    @Test
    public void transActivityIsAOnePixelWindowThatMarksActiveAndFinishes() {
        TransActivity activity = Robolectric.buildActivity(TransActivity.class).setup().get();
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        assertEquals(1, attrs.width);
        assertEquals(1, attrs.height);
        assertEquals(1, MMKVUtils.getInt("core_active", 0));
        // Half a second of looper time must be enough for TransActivity's delayed finish.
        idle(500);
        assertTrue(activity.isFinishing());
    }
}
