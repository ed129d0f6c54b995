package com.brilavan.track;

import static org.junit.Assert.assertEquals;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.track.agents.AdjustAppAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.jvm.internal.m_2;

@RunWith(RobolectricTestRunner.class)
public class TrackAgentsTest {

    @Test
    public void adjustStartLoadsTheCachedEventTokens() {
        MMKVUtils.putString(m_2.b(38, new byte[]{}), "{\"level_up\":\"abc123\"}");

        new AdjustAppAgent().init(RuntimeEnvironment.getApplication());

        assertEquals("abc123", AdjustAppAgent.eventTokenMap.get("level_up"));
    }
}
