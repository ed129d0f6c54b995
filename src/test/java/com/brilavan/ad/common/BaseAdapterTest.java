/*
 * The adapter() helper builds an anonymous BaseAdapter wired to three test agents that answer at
 * once. It also sets an ADManager callback that records each event as a string in events, in
 * arrival order. The first test checks that a load waits until the ad source is loaded, then that
 * open and close come back as status and result events. The second test checks a delayed load and
 * that an unknown type fails at once.
 */
package com.brilavan.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilavan.ad.agent.BaseBannerAgent;
import com.brilavan.ad.agent.BaseInitAgent;
import com.brilavan.ad.agent.BaseRewardVideoAgent;

import game.MainActivity;
import kotlin.jvm.internal.m_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BaseAdapter's routing to a network's agents and BaseAd's callbacks into the ADParam, with agents
 * that answer at once (no network adapter of this app uses agents: MaxAdapter overrides the
 * routing). The ad types are hidden strings: each step is given the marker its routing reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {
    /**
     * Filled by the callback set in adapter(). JUnit builds a new test instance for each test, so
     * every test starts with an empty list.
     */
    final List<String> events = new ArrayList<>();

    static class Init extends BaseInitAgent {
        public void initSdk(ADSourceParam param, SdkInitCallback callback) {
            // The init agent's only step: it marks the SDK as initialized. The first test shows
            // that a pending banner load waits for this before it runs.
            setInitSuccess(true);
        }
    }

    static class Banner extends BaseBannerAgent {
        public void loadBanner(ADParam p) {
            // Reports the load at once, so the status becomes LoadSuccess as soon as the routing
            // reaches this agent.
            onAdLoaded(p, "banner object");
        }

        public void openBanner(ADParam p, ADContainer c) {
            // Show and click happen in one call, so both land in events during openAD.
            onAdShow(p);
            onAdClick(p);
        }

        public void closeBanner(ADParam p) {
            onAdClose(p);
        }
    }

    static class Video extends BaseRewardVideoAgent {
        public void loadRewardVideo(ADParam p) {
            onAdLoaded(p, null);
        }

        public void openRewardVideo(ADParam p) {
            onAdShow(p);
        }

        public void closeRewardVideo(ADParam p) {
            onAdClose(p);
        }
    }

    /**
     * Advances the paused main looper by whole seconds, running every task that comes due.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    BaseAdapter adapter() {
        BaseAdapter a = new BaseAdapter() {
            public String getName() {
                return "agents";
            }

            public void checkAD(ADParam type) {
            }
        };
        a.baseInitAgent = new Init();
        a.baseBannerAgent = new Banner();
        a.baseRewardVideoAgent = new Video();
        // Records clicks, open results and status changes as strings in the order they arrive;
        // native loads are ignored.
        ADManager.getInstance().setADParamCallback(new ADManager.ADParamCallback() {
            public void onNativeLoaded(ADParam p) {
            }

            public void onClicked(ADParam p) {
                events.add("click");
            }

            public void onOpenResult(ADParam p, ADDefine.ADResult r, ADError e) {
                events.add(r.toString());
            }

            public void onStatusChanged(ADParam p, int status) {
                events.add("status " + status);
            }
        });
        return a;
    }

    static ADParam param(String type) {
        HashMap<String, String> v = new HashMap<>();
        v.put(ADParam.KEY_TYPE, type);
        return new ADParam(v);
    }

    @Test
    public void loadsWaitForTheSdkThenAgentsReportLoadShowClickAndClose() {
        BaseAdapter adapter = adapter();
        ADParam banner = param(m_2.b(136, new byte[0]));
        adapter.loadAD(banner);
        idle(3);
        // Three seconds with no ad source loaded still leave the banner Idle, because the load
        // waits for the SDK.
        assertEquals(ADParam.ADItemStaus_Idle, banner.getStatus());
        adapter.loadAdSource(new ADSourceParam("agents", "key"));
        idle(2);
        // Once loadAdSource is called, the pending load has run within two seconds.
        assertEquals(ADParam.ADItemStaus_LoadSuccess, banner.getStatus());

        banner.setValue(ADParam.KEY_TYPE, decoder.StringDecoder.decode(95, new byte[0]));
        Robolectric.buildActivity(MainActivity.class).setup();
        adapter.openAD(banner, SDKManager.getInstance().getADContainer(banner));
        banner.setValue(ADParam.KEY_TYPE, m_2.b(149, new byte[0]));
        adapter.closeAD(banner);
        // The whole order is pinned: a status change, then the click, the SUCCESS open result and
        // a final status change.
        assertEquals(List.of("status 2", "click", "SUCCESS", "status 5"), events);
    }

    @Test
    public void delayedLoadRunsOnceAfterTheDelayAndUnknownTypesFail() {
        BaseAdapter adapter = adapter();
        adapter.loadAdSource(new ADSourceParam("agents", "key"));
        // A 5-second delay: after 4 seconds the video is still Idle, and the fifth second lets it
        // load.
        adapter.setDelayLoadAdTime(5);
        ADParam video = param(m_2.b(229, new byte[0]));
        adapter.loadAD(video);
        idle(4);
        assertEquals(ADParam.ADItemStaus_Idle, video.getStatus());
        idle(1);
        assertEquals(ADParam.ADItemStaus_LoadSuccess, video.getStatus());
        // Reading 0 shows the delay is used up by the one load it held back.
        assertEquals(0, adapter.getDelayLoadAdTime());

        ADParam other = param("other");
        // "other" matches no type marker, so the load fails at once without any idling.
        adapter.loadAD(other);
        assertEquals(ADParam.ADItemStaus_LoadFail, other.getStatus());
    }
}
