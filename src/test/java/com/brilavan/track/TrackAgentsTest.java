/*
 * Checks the tracking agents around the statistics events: the Adjust agent loading cached event
 * tokens from MMKV, AppoinEventManager handing only monitored events to its listener,
 * VivoSubPkgManager ending its wait after a failed channel request, and the key-behaviour modules
 * the start registers.
 */
package com.brilavan.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.tj.TJManager;
import com.brilavan.track.agents.AdjustAppAgent;
import com.brilavan.track.keybehaviors.manager.VivoChannelSourceListener;
import com.brilavan.track.keybehaviors.manager.VivoSubPkgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.m_2;

@RunWith(RobolectricTestRunner.class)
public class TrackAgentsTest {

    @Test
    public void adjustStartLoadsTheCachedEventTokens() {
        // Cached tokens are a JSON object from event name to token, read when the agent inits.
        MMKVUtils.putString(m_2.b(38, new byte[]{}), "{\"level_up\":\"abc123\"}");

        new AdjustAppAgent().init(RuntimeEnvironment.getApplication());

        assertEquals("abc123", AdjustAppAgent.eventTokenMap.get("level_up"));
    }

    @Test
    public void aMonitoredEventReachesTheAppointedEventListener() throws InterruptedException {
        // Only this test sends events through TJManager, so only it waits for the statistics lock
        // to be free.
        com.brilavan.tj.TJManagerTest.statisticsQuiet();
        List<String> heard = new ArrayList<>();
        AppoinEventManager.getInstance().registerMonitorEvent(new ArrayList<>(Arrays.asList("level_up")));
        // Joining name and parameter shows null when an event carries no parameters.
        AppoinEventManager.getInstance().setAppointEventListener((eventName, parameter) -> heard.add(eventName + parameter));

        TJManager.getInstance().event(RuntimeEnvironment.getApplication(), "level_up");
        TJManager.getInstance().event(RuntimeEnvironment.getApplication(), "other");
        TJManager.getInstance().event(RuntimeEnvironment.getApplication(), "level_up", "5"); // the game's value alone

        // other is not monitored and never reaches the listener; the plain event gives null, and
        // the string value arrives as a map keyed by the event name.
        assertEquals(Arrays.asList("level_upnull", "level_up{level_up=5}"), heard);
    }

    @Test
    public void aFailedVivoChannelRequestStillEndsTheWait() throws InterruptedException {
        CountDownLatch finished = new CountDownLatch(1);
        VivoSubPkgManager manager = VivoSubPkgManager.getInstance();
        // The latch counts down when the manager reports a channel result.
        manager.setVivoChannelResultListener(finished::countDown);
        // the channel host is hidden, so the request fails before it is sent
        new VivoChannelSourceListener(manager).onResult("/channel");
        // Gives the failure path up to 5 s to still call the result listener.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void theStartRegistersTheDefaultKeyBehaviourModules() {
        // registered under their own hidden keys; the report listener's lookup uses another one and stops there
        assertTrue(com.brilavan.track.keybehaviors.utils.ConditionUtils.instanceMaps.containsKey(m_2.b(144, new byte[]{})));
        assertTrue(com.brilavan.track.keybehaviors.manager.KeyBehaviorsManager.instanceMaps.containsKey(m_2.b(219, new byte[]{})));
    }
}
