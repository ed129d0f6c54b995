/*
 * Checks JSBridge's static entry points as the game script calls them, against a MainActivity
 * built fresh by Robolectric for each test. Each test either reads the bridge's answer at once, or
 * runs the main looper and then looks at what the bridge left behind: text on standard output,
 * values in the "game" shared preferences, started intents, a vibration or a toast. Standard
 * output is swapped for an in-memory buffer before the activity is built and put back after each
 * test.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.dalraria.football.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The game script's calls on JSBridge, made as the script makes them on the running game screen. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * Collects all text printed to standard output; the tests search it for the natvieCallJs(...)
     * strings, spelled as they stand, that the bridge is expected to print for the script.
     */
    private final ByteArrayOutputStream script = new ByteArrayOutputStream();
    /**
     * The real standard output, kept so restore() can put it back; otherwise every later test in
     * the same JVM would keep printing into this test's buffer.
     */
    private PrintStream stdout;
    private MainActivity activity;

    @Before
    public void start() {
        stdout = System.out;
        // Installed before the activity is built, so anything printed while it starts up is
        // captured as well.
        System.setOut(new PrintStream(script, true));
        // setup() drives the activity through create, start and resume, so the bridge calls below
        // meet a running game screen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /**
     * Runs the tasks already due on the paused main looper; bridge calls that post their work
     * there take effect only after this, while delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginAnswersTwoThenChecksTheScript() {
        // login() answers 2 synchronously, but the check call to the script is posted, so it shows
        // in the buffer only after idle().
        assertEquals(2, JSBridge.login());
        idle();
        assertTrue(script.toString().contains("natvieCallJs('check','1')"));
    }

    @Test
    public void guestLoginKeepsOneAccountUntilCleared() {
        // A guest login stores a non-empty value under "account"; the second loginGuest must leave
        // that value unchanged, so an existing guest account is reused rather than replaced.
        JSBridge.loginGuest();
        idle();
        assertTrue(script.toString().contains("natvieCallJs('check','1')"));
        assertEquals("guest", JSBridge.loginType());
        String guest = activity.getSharedPreferences("game", 0).getString("account", "");
        assertFalse(guest.isEmpty());
        JSBridge.loginGuest();
        assertEquals(guest, activity.getSharedPreferences("game", 0).getString("account", ""));

        // No idle() follows, so clearAccount must take effect at once: loginType falls back to "0"
        // and the token to the empty string.
        JSBridge.clearAccount();
        assertEquals("0", JSBridge.loginType());
        assertEquals("", JSBridge.getToken());
    }

    @Test
    public void userInfoFlagIsReadOnce() {
        // commit() writes synchronously, so the flag is in place before the bridge reads it; the
        // first read gives 1 and the second 0, so a read consumes the flag.
        activity.getSharedPreferences("game", 0).edit().putInt("updateInfo", 1).commit();
        assertEquals(1, JSBridge.updateUserInfo());
        assertEquals(0, JSBridge.updateUserInfo());
    }

    @Test
    public void weChatBindingReportsItIsMissing() {
        // haveWeChat() answers 0 here, and binding then reports the cant_find_wechat string to the
        // script as an error call.
        assertEquals(0, JSBridge.haveWeChat());
        JSBridge.bindWeChat();
        idle();
        assertTrue(script.toString().contains("natvieCallJs('error','" + activity.getString(R.string.cant_find_wechat) + "')"));
    }

    @Test
    public void itemsAreKeptPerKey() {
        // Keys are independent, and a key never set reads as the empty string rather than null.
        JSBridge.setItem("score", "10");
        assertEquals("10", JSBridge.getItem("score"));
        assertEquals("", JSBridge.getItem("level"));
    }

    @Test
    public void appInfoComesFromResources() {
        // Each value must equal the app's own package name or string resource; getPlatform is
        // compared with agent_id parsed as an int, so that resource must hold a number.
        assertEquals(activity.getPackageName(), JSBridge.getPackageName());
        assertEquals(activity.getString(R.string.packCode), JSBridge.getPackCode());
        assertEquals(activity.getString(R.string.sdk_version), JSBridge.getSDKVersion());
        assertEquals(Integer.parseInt(activity.getString(R.string.agent_id)), JSBridge.getPlatform());
        assertFalse(JSBridge.IsDebug());
    }

    @Test
    public void notchHeightIsScaledToTheScriptsWidth() {
        // NOTCH_HEIGHT is static and shared by all tests, so it is reset to 0 at the end.
        // getNotchHeight returns it as it stands, while getScreenHeight scales it by 750 over the
        // width in pixels in float: width 1080 gives 0.6944 × 80 = 55.55, truncated to 55.
        MainActivity.NOTCH_HEIGHT = 80;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(80, JSBridge.getNotchHeight());
        assertEquals((int) ((float) (750.0 / width) * 80), JSBridge.getScreenHeight());
        MainActivity.NOTCH_HEIGHT = 0;
    }

    @Test
    public void warnedSoundVibrates() {
        // An empty sound name with the flag "1" makes the bridge vibrate, and the vibrator's
        // shadow reports the duration as 500 ms.
        JSBridge.playSound("", "1");
        idle();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void openUrlShowsTheWebPage() {
        // The bridge only starts an intent; building WebViewActivity from that intent shows
        // whether the title reaches its title_text view.
        JSBridge.openUrl("Help", "http://localhost/help");
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("Help", ((android.widget.TextView) page.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void storeAndChatOpenTheirApps() {
        JSBridge.openGooglePlay();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // The number is appended as the phone parameter of the chat link, and the not-installed
        // toast must not be the latest one shown.
        JSBridge.openWhatsApp("123");
        idle();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://api.whatsapp.com/send?phone=123", chat.getDataString());
        assertNotEquals(activity.getString(R.string.whats_app_not_install), ShadowToast.getTextOfLatestToast());
    }
}
