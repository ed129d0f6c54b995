package com.brilavan.creatorbridge;

import static org.junit.Assert.assertTrue;

import com.brilavan.core.common.utils.Base64;
import com.brilavan.game.GameEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The Cocos bridge: the SDK's results reach the Cocos script through evalString. */
@RunWith(RobolectricTestRunner.class)
public class CreatorBridgeTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void start() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
        EventBus.getDefault().unregister(CreatorBridge.INSTANCE);
    }

    @Test
    public void sdkResultsAreEvaluatedByEitherCocosEngine() {
        CreatorBridge.init(false);
        EventBus.getDefault().post(new GameEvent(20, true, "video"));
        assertTrue(out.toString().contains("evalString: ")
                && out.toString().contains(Base64.encode("video".getBytes())));

        out.reset();
        CreatorBridge.init(true);
        EventBus.getDefault().post(new GameEvent(23, "userData", 2, "msg"));
        assertTrue(out.toString().contains("evalString: ")
                && out.toString().contains(Base64.encode("userData".getBytes())));
    }
}
