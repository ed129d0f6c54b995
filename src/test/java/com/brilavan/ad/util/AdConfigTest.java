/*
 * Robolectric tests of the ad area's config readers and helpers. Ad-config JSON handed to
 * CoreManager reaches XFounConfig and ConfigUtil only after a delay, while MM custom switches flip
 * XFounConfig at once. CommonUtils builds package lists and price notices, BoxAdUtil opens the
 * chest-box page through ManagerService and keeps a daily count, and TransAdUtils picks a position
 * from weighted pairs. Keys are built with m_2.b and e.a_2.a, or written as the marker strings the
 * code reads.
 */
package com.brilavan.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.util.ConfigUtil;
import com.brilavan.ad.nat.util.TransAdUtils;
import com.brilavan.ad.nat.view.LoadingView;
import com.brilavan.ad.risk.RiskControlManager;
import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.router.listener.ChestBoxListener;
import com.brilavan.core.common.router.service.ChestBoxService;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;

import android.util.Pair;
import kotlin.jvm.internal.m_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The ad area's config readers, limiter and helpers, started at the app's start (SDKManager) or
 * called by the templates. The config keys are hidden strings: the configs here use the markers
 * the code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    /**
     * Moves the main looper forward by whole seconds, which is how the delayed config read is
     * reached.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void limitConfigIsReadSevenSecondsAfterTheStart() throws Exception {
        // Two top-level numbers (40 and 3) plus a nested object passed as a JSON string holding
        // 600 and 2; the reader parses that string as JSON of its own.
        JSONObject limit = new JSONObject().put(e.a_2.a(51, new byte[0]), 40)
                .put("StringDecoder#66", 3)
                .put(e.a_2.a(235, new byte[0]), new JSONObject().put(m_2.b(20, new byte[0]), 600)
                        .put(e.a_2.a(37, new byte[0]), 2).toString());
        CoreManager.getInstance().setAdConfig(new JSONObject().put("limitParam", limit.toString()).toString());
        // At six seconds the readers still give their defaults, so the risk max count is 0; one
        // more second crosses the seven-second mark and every value is in.
        idle(6);
        assertEquals(0, XFounConfig.getRiskMaxCount());
        idle(1);
        assertEquals(40, XFounConfig.getX5_rate());
        assertEquals(600, XFounConfig.getRiskDuration());
        assertEquals(2, XFounConfig.getRiskMaxCount());
        assertEquals(3, ConfigUtil.getMF_R());

        // The limiter counts under one hidden key and reads under another, so it never trips.
        for (int i = 0; i < 3; i++) {
            // Each of three calls is allowed even though the risk max count read above is 2.
            assertTrue(RiskControlManager.getInstance().recordOperation());
        }
        assertTrue(RiskControlManager.getInstance().isFunctionEnabled());
    }

    @Test
    public void mmSwitchesAreReadWhenTheMmConfigLoads() throws Exception {
        assertFalse(XFounConfig.isX5Open());
        JSONObject custom = new JSONObject().put(m_2.b(12, new byte[0]), "b_2#121");
        // The custom map travels as a JSON string inside the MM config; no idle is needed because
        // the switches are read during setMMConfig.
        CoreManager.getInstance().setMMConfig(new JSONObject().put("custom", custom.toString()).toString());
        assertTrue(XFounConfig.isX5Open());
        // Only the X5 switch is set, so X6 stays off.
        assertFalse(XFounConfig.isX6Open());
    }

    @Test
    public void selfPackagesComeFromTheKeptListAndPricesFromTheirRanges() {
        // The package list is kept in MMKV; getSelfPackage loads it into the static
        // selfPackageName map.
        MMKVUtils.putString(m_2.b(244, new byte[0]), "com.example.one");
        CommonUtils.getSelfPackage();
        assertTrue(CommonUtils.selfPackageName.containsKey("com.example.one"));
        CommonUtils.requestX5PackageConfig();

        // For a price of 100 the loss notice falls in [120, 150) and the second-win notice in [85,
        // 99), so each is drawn from a range rather than fixed; getNum with equal bounds of 5
        // gives 0.
        int loss = CommonUtils.getLossNotice(100);
        assertTrue(loss >= 120 && loss < 150);
        int win = CommonUtils.getSecondWinNotice(100);
        assertTrue(win >= 85 && win < 99);
        assertEquals(0, CommonUtils.getNum(5, 5));
        // Top-level values come back as strings (1 becomes "1"), and text that is not JSON yields
        // an empty map rather than an exception.
        assertEquals("1", CommonUtils.string2Map("{\"id\":1}").get("id"));
        assertTrue(CommonUtils.string2Map("not json").isEmpty());
    }

    @Test
    public void treasureBoxOpensThroughTheChestBoxServiceAndTheDailyCountResets() throws Exception {
        List<String> pages = new ArrayList<>();
        List<ChestBoxListener> listeners = new ArrayList<>();
        // Replaces the static chest-box service with one that records listener registrations and
        // opened pages.
        ManagerService.chestBoxService = new ChestBoxService() {
            public void registerBoxCallback(ChestBoxListener listener) {
                listeners.add(listener);
            }

            public void openBoxPage(String config) {
                pages.add(config);
            }
        };
        String json = new JSONObject().put("StringDecoder#119", "{\"coin\":5}").toString();
        BoxAdUtil.showBoxActivity("home", json);
        // The second open adds no listener: one registration serves both opens, and both pages are
        // opened.
        BoxAdUtil.showBoxActivity("shop", json);
        assertEquals(1, listeners.size());
        listeners.get(0).onBoxClose();
        assertEquals("home", new JSONObject(pages.get(0)).getString(m_2.b(143, new byte[0])));
        assertEquals(2, pages.size());

        MMKVUtils.putInt("StringDecoder#211", 4);
        // isNextDay resets the stored count of 4 to 0 and writes a positive day stamp.
        BoxAdUtil.isNextDay();
        assertEquals(0, MMKVUtils.getInt("StringDecoder#211", -1));
        assertTrue(MMKVUtils.getLong(m_2.b(137, new byte[0]), 0) > 0);
    }

    @Test
    public void automationHooksListOpenAdsAndCloseOnlyUnderATestHarness() {
        HashMap<String, String> v = new HashMap<>();
        v.put(ADParam.KEY_TYPE, m_2.b(164, new byte[0]));
        ADParam shown = new ADParam(v);
        // getShowAdParam finds the param once it is opening and in SDKManager's param map.
        shown.setStatusOpening();
        SDKManager.getInstance().getMAdParamMap().put(shown.getId(), shown);
        assertTrue(AutoTestHelper.getShowAdParam().contains(shown));
        // Closing it through the hook is refused in this run.
        assertFalse(AutoTestHelper.closePlaqueAD(shown.getId()));
    }

    @Test
    public void weightedPositionLoadingSpinnerAndTheirResources() throws Exception {
        // One position entry with its two values and a single weight of 100 leaves only one
        // candidate, so getAdPosition gives (2, 3).
        JSONObject one = new JSONObject()
                .put(m_2.b(115, new byte[0]), new JSONArray().put(new JSONObject().put("StringDecoder#175", 2).put("StringDecoder#61", 3)))
                .put(m_2.b(227, new byte[0]), new JSONArray().put(100));
        assertEquals(Pair.create(2, 3), TransAdUtils.getAdPosition(one.toString()));
        JSONObject uneven = new JSONObject().put(m_2.b(115, new byte[0]), new JSONArray().put(1))
                .put(m_2.b(227, new byte[0]), new JSONArray());
        // One entry with no weights means the lists don't pair up, so the result is (-1, -1).
        assertEquals(Pair.create(-1, -1), TransAdUtils.getAdPosition(uneven.toString()));

        LoadingView loading = new LoadingView(RuntimeEnvironment.getApplication());
        // onLoading sets a drawable and starts an animation; after onLoadError a drawable is still
        // set.
        loading.onLoading();
        assertNotNull(loading.getDrawable());
        assertNotNull(loading.getAnimation());
        loading.onLoadError();
        assertNotNull(loading.getDrawable());
    }
}
