/*
 * Robolectric tests that start the game activity and drive the float-box code directly: the debug
 * gate in AdBoxHelper, the AdFloat builder with FloatingWindowManager's tag registry, TouchUtils'
 * drag check and the FloatAdLayout log list. The calls list records which OnFloatCallback methods
 * fire, in order. idle() advances the main looper so that work the float code posted runs before
 * each assertion.
 */
package com.brilavan.ad.floatbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilavan.ad.floatbox.bean.FloatAdItem;
import com.brilavan.ad.floatbox.listener.OnFloatCallback;
import com.brilavan.ad.floatbox.utils.FloatUtils;
import com.brilavan.ad.floatbox.utils.TouchUtils;
import com.brilavan.ad.floatbox.view.FloatAdLayout;
import com.brilavan.ad.floatbox.view.FloatBoxLayout;
import com.brilavan.mediation.ad.manager.R;

import game.MainActivity;
import kotlin.jvm.internal.m_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The debug ad-log box: its gate at the game screen's start, the float-window engine and the log window. */
@RunWith(RobolectricTestRunner.class)
public class FloatBoxTest {
    /**
     * JUnit makes a new test instance for each test method, so each test starts with an empty
     * list.
     */
    final List<String> calls = new ArrayList<>();

    /**
     * Runs every main-looper task due within the next 100 ms, so that tasks the float code posted
     * run before the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Each method only appends its own name, so asserting an exact list also proves which
     * callbacks did not fire.
     */
    OnFloatCallback callback() {
        return new OnFloatCallback() {
            public void show(View view) {
                calls.add("show");
            }

            public void hide(View view) {
                calls.add("hide");
            }

            public void dismiss() {
                calls.add("dismiss");
            }

            public void drag(View view, MotionEvent event) {
                calls.add("drag");
            }

            public void dragEnd(View view) {
                calls.add("dragEnd");
            }
        };
    }

    @Test
    public void adBoxStaysOffWithoutTheDebugSystemProperty() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Precondition: the debug system property read through FloatUtils is empty, which is the
        // case the test name says keeps the box off.
        assertTrue(android.text.TextUtils.isEmpty(FloatUtils.INSTANCE.getSystemProperty(m_2.b(74, new byte[0]))));
        AdBoxHelper.getInstance().createAdBox(activity);
        AdBoxHelper.getInstance().sendToAdFloat(new FloatAdItem.Builder().setAdType("banner").build());
        // No helper is registered under the box's tag afterwards, so neither the create call nor
        // the send call made a float window.
        assertTrue(FloatingWindowManager.getInstance().getHelper(m_2.b(9, new byte[0])) == null);
    }

    /**
     * The window is made with the WindowManager from getSystemService under a hidden name, so no
     * float window comes up: the helper is kept but not shown; hide and remove still work.
     */
    @Test
    public void floatWindowStopsAtTheHiddenWindowServiceName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdFloat.with(activity).setFloatTag("box").registerFloatCallback(callback())
                .setFloatLayout(new FloatBoxLayout(activity)).show();
        idle();
        FloatingWindowHelper helper = FloatingWindowManager.getInstance().getHelper("box");
        // The helper is registered under "box", yet its config says it is not shown.
        assertTrue(!helper.getConfig().isShow());
        AdFloat.hide("box");
        FloatingWindowManager.getInstance().remove("box");
        assertNull(FloatingWindowManager.getInstance().getHelper("box"));
        // Across show, hide and remove, only dismiss was reported: neither show nor hide called
        // back.
        assertEquals(List.of("dismiss"), calls);
    }

    @Test
    public void aFingerMovingLessThanTheTouchSlopStaysATap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FloatConfig config = new FloatConfig();
        TouchUtils touch = new TouchUtils(activity, config);
        View view = new View(activity);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The finger goes down at (10,10) and moves to (13,13), which is 3 px on each axis and
        // under the touch slop, so TouchUtils never sets the config's drag flag.
        touch.updateFloat(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0), null, params);
        touch.updateFloat(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 13, 13, 0), null, params);
        assertFalse(config.isDrag());
    }

    @Test
    public void adLogListsCountsAndClears() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FloatBoxLayout box = new FloatBoxLayout(activity);
        FloatAdLayout log = box.getFloatAdLayout();

        log.addItemData(new FloatAdItem.Builder().setAdType("banner").setAdPos("home").setAdSid("s1")
                .setAdStatue("show").setTime(0).build());
        // Runs pending main-looper work before the count is read.
        idle();
        assertEquals(1, log.getDataSize());
        // With one entry, the empty-state layout is hidden.
        assertEquals(View.GONE, log.findViewById(R.id.float_ad_empty_layout).getVisibility());
        // copying to the clipboard needs the clipboard service, whose name is hidden
        log.getClearView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A down touch on the clear view is enough: the list is emptied at once and a toast is
        // shown.
        assertEquals(0, log.getDataSize());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
