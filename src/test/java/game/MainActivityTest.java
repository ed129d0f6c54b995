/*
 * Drives MainActivity's lifecycle and the JSBridge calls that act on it under Robolectric. The
 * areas covered are start-up and the splash, the script's pause and resume reports, the exit
 * dialog, the update check with and without a network, saving a screenshot through
 * ScreenShotActivity, and the language code. Standard output is redirected into a buffer before
 * each activity is built and restored afterwards. The main looper is advanced by simulated
 * seconds, so work the activity posts with a delay also runs.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;

import com.dalraria.football.R;
import com.dalraria.football.screenshot.ScreenShotActivity;
import com.dalraria.football.screenshot.Shotter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ByteArrayOutputStream script = new ByteArrayOutputStream();
    private PrintStream stdout;
    /**
     * Kept so a test can move the same activity through pause and resume after setup.
     */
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

    /**
     * idleFor moves the paused looper's clock forward by the given seconds and runs every task due
     * by then, including delayed ones that a plain idle() would leave queued.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startsTheApplicationAndTheGameScreenWithItsSplash() {
        // Start-up must leave the test application as GameApplication's instance and this activity
        // as the one JSBridge works on.
        assertSame(RuntimeEnvironment.getApplication(), GameApplication.getInstance());
        assertSame(activity, JSBridge.mMainActivity);
        View splash = activity.findViewById(R.id.splash_container);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash starts fully opaque; closeWaiting hides it only through delayed steps, so two
        // simulated seconds are run before it is expected to be GONE.
        assertEquals(1f, splash.getAlpha(), 0f);

        JSBridge.closeWaiting();
        idle(2);
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void tellsTheScriptOnHideAndOnShowOnceTheSplashIsClosed() {
        // Before the splash is closed, a pause and resume must send nothing to the script; after
        // closeWaiting the same cycle must send onHide and onShow, both with an empty argument.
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
        // The back key arrives through the bridge, and the exit confirmation with the exit tips
        // message and the sure button appears only once the looper runs.
        JSBridge.onBackPressed();
        idle(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_exit_tips), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.dialog_exit_sure), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void offlineUpdateCheckOffersTheNetworkSettings() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // A null active network is how the shadow reports no connection; the check then shows a
        // dialog whose positive button opens the wireless settings for a result.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A one-element array lets the lambda write the callback's value back; it keeps 0 here
        // because the offline path never reports 1.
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
        // With the shadow's default connected network the callback gives 1 synchronously, with no
        // idle needed.
        activity.checkApkUpdate(activity, value -> answer[0] = value);
        assertEquals(1, answer[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveScreenCapturesTheScreenToAFileOnceStorageAndCaptureAreAllowed() {
        // Permission is granted in the shadow and then again through a simulated permission
        // result; only after that result must the activity start ScreenShotActivity with
        // sIsSaveToAlbum set to 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSBridge.saveScreen("{}");
        idle(1);
        activity.onRequestPermissionsResult(MainActivity.WRITE_SD_CARD_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, JSBridge.sIsSaveToAlbum);

        // The capture screen asks for consent by starting an activity for a result, answered below
        // with RESULT_OK and the projection binder under the extra key the platform reads.
        ScreenShotActivity shot = Robolectric.buildActivity(ScreenShotActivity.class, next).setup().get();
        Binder token = new Binder(); // the user's consent: a projection that takes each call
        // createNullProxy answers each interface method with a default value, and attachInterface
        // makes the binder hand out that proxy when IMediaProjection is asked for.
        token.attachInterface(ReflectionHelpers.createNullProxy(IMediaProjection.class), IMediaProjection.class.getName());
        Bundle consent = new Bundle();
        consent.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        // Runs any AsyncTask work inline on the calling thread, so background steps of the capture
        // finish within the looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(shot).receiveResult(shadowOf(shot).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtras(consent));
        // The mirror's frame, drawn into the reader of the capture whose grab is posted.
        Message grab = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (grab.getCallback() == null || !grab.getCallback().getClass().getName().startsWith(Shotter.class.getName())) grab = ReflectionHelpers.getField(grab, "next");
        // this$0 is the Shotter instance that encloses the found callback, and its mImageReader is
        // the reader whose surface receives the frame.
        Surface surface = ReflectionHelpers.<ImageReader>getField(ReflectionHelpers.getField(grab.getCallback(), "this$0"), "mImageReader").getSurface();
        // Locking and posting a canvas pushes one frame into that reader, so the capture has an
        // image once the looper runs.
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
        idle(1);
        // Exactly one file must appear in the wuhusanguo folder of external storage, and the
        // capture screen must then be finishing.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "wuhusanguo").list().length);
        assertTrue(shot.isFinishing());
    }

    @Test
    public void aRefusedCaptureConsentClosesTheCaptureScreen() {
        // Built without an intent; a cancelled consent with no result data must make the capture
        // screen finish.
        ScreenShotActivity shot = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        shadowOf(shot).receiveResult(shadowOf(shot).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(shot.isFinishing());
    }

    @Test
    public void languageCodeFollowsTheLocale() {
        assertNotNull(activity);
        // Both the Java default locale and the Android locale list are set, so the result holds
        // whichever of the two getLanguageType reads; simplified Chinese must map to 2.
        java.util.Locale.setDefault(java.util.Locale.SIMPLIFIED_CHINESE);
        android.os.LocaleList.setDefault(new android.os.LocaleList(java.util.Locale.SIMPLIFIED_CHINESE));
        assertEquals(2, MainActivity.getLanguageType());
    }
}
