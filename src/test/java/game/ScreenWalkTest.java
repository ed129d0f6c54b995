/*
 * Walks one MainActivity from its start screen through the exit dialog, a login notice, the
 * code-entry dialog, the update dialog and a web page, each opened through the game's own APIs.
 * Every step runs the main looper long enough for posted work and then fetches the newest dialog
 * or started activity. It checks that the chosen views lie inside the screen, presses a control
 * with a real touch, and checks that the screen closed or took focus. tap and assertOnScreen share
 * the bounds checks, and tap calls shoot before each touch.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.CoreNative;
import com.brilavan.game.GameApi;
import com.brilavan.game.GameManager;
import com.dalraria.football.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Walks a 360 x 740 dp phone from the start through each screen the game's buttons open, and presses each
 * control by a touch at its centre. A picture of every screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * Each dialog is fetched with getLatestDialog right after its trigger, so the steps must stay
     * in this order and each must close its dialog before the next one opens.
     */
    @Test
    public void eachScreenFromTheStartFitsThePhoneAndAnswersTouches() throws Exception {
        // The start screen is shot while the splash still shows, so dev_logo can be checked; four
        // simulated seconds then let closeWaiting finish before the game screen is shot.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        shoot("start", game.getWindow().getDecorView());
        assertOnScreen(game.findViewById(R.id.dev_logo));
        JSBridge.closeWaiting();
        idle(4);
        shoot("game", game.getWindow().getDecorView());
        // The game API instance is used below to raise the notice and code-entry dialogs as the
        // game itself would.
        GameApi api = GameManager.getInstance();

        JSBridge.onBackPressed();
        idle(1);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertOnScreen(exit.getButton(AlertDialog.BUTTON_POSITIVE));
        // The negative button must dismiss the exit dialog while the game stays open.
        tap("exit", exit.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(exit.isShowing());

        // The notice JSON is passed with its keys exactly as given; it holds one notice entry with
        // a title and a text, and the dialog must show both.
        api.CallNoticeConfigListener("notice", 0, "{\"m_2#56\":1,\"StringDecoder#162\":1,\"m_2#62\":{\"StringDecoder#131\":"
                + "[{\"m_2#178\":\"n1\",\"StringDecoder#212\":\"Server maintenance\",\"StringDecoder#17\":\"Notice\","
                + "\"StringDecoder#37\":\"1\",\"StringDecoder#173\":\"1003\",\"StringDecoder#70\":\"2\","
                + "\"StringDecoder#166\":\"2\",\"StringDecoder#16\":\"n1\",\"StringDecoder#239\":\"1\"}]}}");
        idle(2);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertOnScreen(notice.findViewById(R.id.login_notice_title));
        assertOnScreen(notice.findViewById(R.id.login_notice_tip));
        tap("notice", notice.findViewById(R.id.login_notice_confirm));
        assertFalse(notice.isShowing());

        // The input must gain focus from the touch alone before any text is set; pressing
        // cdkey_use with a code entered must close the dialog.
        api.openCDKeyDialog();
        idle(1);
        Dialog cdKey = ShadowDialog.getLatestDialog();
        EditText code = cdKey.findViewById(R.id.cdkey_input);
        tap("cdkey", code);
        assertTrue(code.hasFocus());
        code.setText("ABC123");
        tap("cdkey", cdKey.findViewById(R.id.cdkey_use));
        assertFalse(cdKey.isShowing());

        // The update info points its download at a loopback address; checkUpdate then shows the
        // dialog, and its right button must close it.
        CoreNative.setUpdateInfo("{\"flag\":\"2\",\"downType\":\"0\",\"version\":\"2.0\",\"title\":\"New\","
                + "\"downUrl\":\"http://127.0.0.1:9/app.apk\"}");
        CoreManager.getInstance().checkUpdate();
        idle(2);
        Dialog update = ShadowDialog.getLatestDialog();
        assertOnScreen(update.findViewById(R.id.tv_left_btn));
        tap("update", update.findViewById(R.id.tv_right_btn));
        assertFalse(update.isShowing());

        // Only the page's title bar and back button are checked, and the back button must finish
        // the page.
        JSBridge.openUrl("Help", "http://127.0.0.1:9/help");
        idle(1);
        Intent next = shadowOf(game).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertOnScreen(page.findViewById(R.id.title_text));
        tap("webview", page.findViewById(R.id.back_btn));
        assertTrue(page.isFinishing());
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The view has a size and lies whole on the phone's screen. */
    private static void assertOnScreen(View view) {
        // The view's resource entry name labels each failure, so every view checked here needs an
        // id.
        String name = view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = view.getResources().getDisplayMetrics().heightPixels;
        // The view must end within both the display and its own root view, so a dialog window
        // smaller than the screen counts only its own area. For example, on a 1080 px wide display
        // a 200 px wide view at x 900 ends at 1100 and fails.
        assertTrue(name + " is off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= Math.min(screenWidth, root.getWidth())
                && at[1] + view.getHeight() <= Math.min(screenHeight, root.getHeight()));
    }

    /** Presses the control with a touch at its centre, given to its window as the screen would. */
    private static void tap(String screen, View control) throws Exception {
        // The shot is taken before the touch, so the picture shows the screen as it looked when
        // pressed.
        shoot(screen, control.getRootView());
        assertOnScreen(control);
        int[] at = new int[2];
        // Window coordinates are used because the events go to the root view, which reads them
        // relative to its own window.
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = control.getRootView();
        // A down and an up at the same point 50 ms apart form a click; the final 0 is the meta
        // state.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One simulated second lets the click's posted handlers and any dismissal run before the
        // caller checks.
        idle(1);
    }

    private static void shoot(String screen, View root) throws Exception {
        // The bitmap takes the root's laid-out size, so the root must already be laid out, since
        // createBitmap rejects a zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(picture));
        // The screen name becomes the file name, so a later shot under the same name overwrites
        // the earlier one; the two cdkey taps leave only the second picture.
        File file = new File("target/screens/" + screen + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
