package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.dalraria.football.R;
import com.dalraria.football.screenshot.ScreenShotActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ByteArrayOutputStream script = new ByteArrayOutputStream();
    private PrintStream stdout;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        stdout = System.out;
        System.setOut(new PrintStream(script, true));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startsTheApplicationAndTheGameScreenWithItsSplash() {
        assertSame(RuntimeEnvironment.getApplication(), GameApplication.getInstance());
        assertSame(activity, JSBridge.mMainActivity);
        View splash = activity.findViewById(R.id.splash_container);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(1f, splash.getAlpha(), 0f);

        JSBridge.closeWaiting();
        idle(2);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void tellsTheScriptOnHideAndOnShowOnceTheSplashIsClosed() {
        controller.pause().resume();
        assertTrue(!script.toString().contains("onHide"));
        JSBridge.closeWaiting();
        idle(2);
        controller.pause().resume();
        assertTrue(script.toString().contains("natvieCallJs('onHide','')"));
        assertTrue(script.toString().contains("natvieCallJs('onShow','')"));
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        JSBridge.onBackPressed();
        idle(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_exit_tips), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.dialog_exit_sure), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void offlineUpdateCheckOffersTheNetworkSettings() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int[] answer = {0};
        activity.checkApkUpdate(activity, value -> answer[0] = value);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next.getAction());
        assertEquals(0, answer[0]);
    }

    @Test
    public void onlineUpdateCheckAnswersOne() {
        int[] answer = {0};
        activity.checkApkUpdate(activity, value -> answer[0] = value);
        assertEquals(1, answer[0]);
    }

    @Test
    public void saveScreenOpensTheCaptureScreenOnceStorageIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSBridge.saveScreen("{}");
        idle(1);
        activity.onRequestPermissionsResult(MainActivity.WRITE_SD_CARD_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, JSBridge.sIsSaveToAlbum);
    }

    @Test
    public void languageCodeFollowsTheLocale() {
        assertNotNull(activity);
        java.util.Locale.setDefault(java.util.Locale.SIMPLIFIED_CHINESE);
        android.os.LocaleList.setDefault(new android.os.LocaleList(java.util.Locale.SIMPLIFIED_CHINESE));
        assertEquals(2, MainActivity.getLanguageType());
    }
}
