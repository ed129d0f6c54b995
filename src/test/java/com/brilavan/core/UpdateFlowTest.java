/*
 * Runs the app-update path on a Robolectric game screen. Update info is fed in as JSON through
 * CoreNative.setUpdateInfo. CoreManager.checkUpdate passes it to the registered update callback
 * and shows an update dialog, and the dialog's left button downloads the APK from the given URL
 * and starts an install activity. The first test serves four bytes from a MockWebServer and checks
 * the saved file, the install intent's type and the requested path. The second test checks that a
 * versions entry in the config map still leads to the dialog.
 */
package com.brilavan.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.brilavan.core.kinetic.R;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.CoreNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import game.MainActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    @Test
    public void updateDialogDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        MockWebServer server = new MockWebServer();
        // The test compares the saved file with these same bytes; nothing here checks them as a
        // real package.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{80, 75, 3, 4})));
        server.start(0);
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda store the callback's argument, since a lambda may
        // only capture effectively final locals.
        String[] found = new String[1];
        CoreManager.getInstance().setUpdateCallBack(info -> found[0] = info);
        // downUrl points at the mock server; the callback must see it, and the download must
        // request its path.
        CoreNative.setUpdateInfo("{\"flag\":\"2\",\"downType\":\"0\",\"version\":\"2.0\",\"title\":\"New\",\"downUrl\":\""
                + server.url("/app.apk") + "\"}");

        CoreManager.getInstance().checkUpdate();
        assertTrue(found[0].contains("app.apk"));
        // The dialog only shows once the paused main looper runs; idleFor advances two seconds of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_left_btn).performClick();
        assertFalse(dialog.isShowing());
        // The download is expected to land at download/app.apk inside the app's files directory.
        File apk = new File(game.getFilesDir(), "download/app.apk");
        Intent install = null;
        // The download finishes asynchronously. Each round waits 50 ms, runs pending main-looper
        // tasks and checks for a started activity. After 100 rounds, about five seconds, the loop
        // stops and the assertion below fails.
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(game).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(new byte[]{80, 75, 3, 4}, Files.readAllBytes(apk.toPath()));
        assertEquals("/app.apk", server.takeRequest().getPath());
        server.shutdown();
    }

    @Test
    public void withVersionsOnAnAnswerWithoutAnUpdateTypeGetsTheUpdateDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The versions entry goes into the singleton's shared config map, and the finally block
        // removes it so later tests see the map without it.
        CoreManager.getInstance().getMMConfigMap().put("versions", "1");
        try {
            CoreNative.setUpdateInfo("{\"flag\":\"2\",\"downType\":\"0\",\"version\":\"2.0\",\"title\":\"New\","
                    + "\"downUrl\":\"http://127.0.0.1:1/app.apk\"}");
            CoreManager.getInstance().checkUpdate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            CoreManager.getInstance().getMMConfigMap().remove("versions");
        }
    }
}
