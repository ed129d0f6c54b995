/*
 * Checks the bridge by capturing System.out. The evalString calls show up as printed lines, so
 * each test posts GameEvents on the default EventBus and searches what was printed.
 * CreatorBridge.init registers CreatorBridge.INSTANCE, and its boolean picks between the two
 * engines. After each test, restore unregisters it and puts the original stream back.
 */
package com.brilavan.creatorbridge;

import static org.junit.Assert.assertEquals;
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
import java.util.HashSet;
import java.util.Set;

/** The Cocos bridge: the SDK's results reach the Cocos script through evalString. */
@RunWith(RobolectricTestRunner.class)
public class CreatorBridgeTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real System.out, saved in start so that restore can put it back even when a test fails.
     */
    private PrintStream stdout;

    @Before
    public void start() {
        stdout = System.out;
        // Autoflush is on, so each printed line reaches the buffer at once and out.toString() sees
        // it.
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
        // String arguments reach the script Base64-encoded, so the test looks for the encoded form
        // of the event's string rather than the plain text.
        assertTrue(out.toString().contains("evalString: ")
                && out.toString().contains(Base64.encode("video".getBytes())));

        // The buffer is cleared so the second check can only match output from the event posted
        // after it.
        out.reset();
        CreatorBridge.init(true);
        EventBus.getDefault().post(new GameEvent(23, "userData", 2, "msg"));
        assertTrue(out.toString().contains("evalString: ")
                && out.toString().contains(Base64.encode("userData".getBytes())));
    }

    @Test
    public void eachEventTypeReachesTheScriptItsOwnWay() {
        // Row i of values is the argument list posted for every type in row i of types. The rows
        // group the types by the argument shape the bridge reads from the event.
        Object[][] values = {{}, {"v"}, {true}, {true, "v"}, {1, "v"}, {"v", 1, "v"}, {"v", "v"},
                {"v", "v", "v"}, {"v", "v", "v", "v", "v"}};
        int[][] types = {{9, 18}, {7, 8, 10, 11, 19, 21, 22, 26, 30}, {24}, {15, 20}, {12, 32},
                {1, 2, 3, 4, 5, 23}, {6, 13, 16, 17, 25}, {14}, {31}};
        for (boolean cocos2dx : new boolean[] {false, true}) {
            CreatorBridge.init(cocos2dx);
            Set<String> calls = new HashSet<>();
            for (int i = 0; i < types.length; i++) {
                for (int type : types[i]) {
                    out.reset();
                    EventBus.getDefault().post(new GameEvent(type, values[i]));
                    calls.add(out.toString());
                }
            }
            // 2+9+1+2+2+6+5+1+1 = 29 types are posted. Getting 29 distinct outputs means no two
            // types produced the same script call, and this is checked for each engine.
            assertEquals(29, calls.size());
        }
    }
}
