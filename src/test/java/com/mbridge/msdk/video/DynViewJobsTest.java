/*
 * Tests the DynView jobs under Robolectric, with the SDK initialised from an empty key map. Most
 * tests go through showInPlayer. It writes a template layout into the directory for template 7,
 * registers a RewardController holding one dynamic-view campaign under the unit id "", and starts
 * MBRewardVideoActivity for that unit. It returns the frame the template was inflated into. Tests
 * then inspect the inflated view, the impression and click requests, or the video view's error
 * listener. The blurred split background and the video request's device parameters are tested
 * directly on their helpers.
 */
package com.mbridge.msdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.mbridge.msdk.LocalServer;
import com.mbridge.msdk.Loopers;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.foundation.tools.SameMD5;
import com.mbridge.msdk.foundation.tools.TemplateDirUtils;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.reward.controller.RewardController;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.mbridge.msdk.video.dynview.DynViewConfig;
import com.mbridge.msdk.video.dynview.shape.SplitShapeDrawable;
import com.mbridge.msdk.video.dynview.util.draw.BackgroundBlurHelper;
import com.mbridge.msdk.video.module.request.VideoRequestExtraParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The DynView jobs: the reward player's template view, its tracker, the blurred split background; the video request's device params. */
@RunWith(RobolectricTestRunner.class)
public class DynViewJobsTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // The SDK starts with no keys at all.
        MBridgeSDKFactory.getMBridgeSDK().init(new HashMap<>(), app);
    }

    /**
     * Shows, in the reward player, a dynamic-view campaign whose reward template (id 7) is unpacked on disk
     * as a one-button layout (unit id "": its start-up cache clearing, which empties the template dir, does nothing).
     */
    private FrameLayout showInPlayer(String base) throws Exception {
        // The default template is a Button with right gravity and marquee ellipsize, which the
        // first test checks after styling.
        return showInPlayer(base, "<Button xmlns:android=\"http://schemas.android.com/apk/res/android\" android:text=\"Install\""
                + " android:gravity=\"right\" android:ellipsize=\"marquee\" android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\"/>");
    }

    private FrameLayout showInPlayer(String base, String template) throws Exception {
        // The unit id, the players key and the intent extra are all "", and that shared value is
        // how the activity finds this controller.
        RewardController controller = new RewardController("pid", "", false);
        CampaignEx c = new CampaignEx();
        c.setId("c1");
        c.setVideoUrlEncode("file:///video.mp4");
        c.setDynamicView(true);
        c.setImpressionURL(base + "imp");
        c.setClickURL(base + "click");
        CampaignEx.RewardTemplateMode mode = new CampaignEx.RewardTemplateMode();
        mode.setTemplateId(7);
        mode.setTemplateUrl("https://templates.invalid/7.zip");
        c.setRewardTemplateMode(mode);
        // The template URL goes into getTemplateDir, so the layout is written into the directory
        // derived for this template.
        File dir = new File(TemplateDirUtils.getTemplateDir(1, "7", mode.getTemplateUrl()));
        dir.mkdirs();
        // The layout file name is fixed, and the template bytes are written into the directory the
        // player reads.
        Files.write(new File(dir, "m_2#2527.xml").toPath(), template.getBytes());
        controller.setCampaigns(Collections.singletonList(c));
        // The controller is put into the static registry before the activity is built, because the
        // activity looks it up by the intent's unit id.
        RewardController.players.put("", controller);
        Intent intent = new Intent(app, MBRewardVideoActivity.class).putExtra(MBRewardVideoActivity.EXTRA_UNIT_ID, "");
        MBRewardVideoActivity activity = Robolectric.buildActivity(MBRewardVideoActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The template frame is child 1 of the content root's first child, and child 0 of that
        // parent is the VideoView that the playback-error test uses.
        return (FrameLayout) root.getChildAt(1);
    }

    @Test
    @Config(qualifiers = "land")
    public void thePlayerShowsTheCampaignsTemplateViewStyled() throws Exception {
        FrameLayout root = showInPlayer("http://127.0.0.1:1/");
        assertEquals(1, root.getChildCount());
        Button button = (Button) root.getChildAt(0);
        // The template XML sets no alpha, so the background alpha of 100 comes from the player's
        // styling.
        assertEquals(100, button.getBackground().getAlpha());
        // The mask keeps only the horizontal part of the gravity, so vertical flags added during
        // styling do not matter.
        assertEquals(Gravity.RIGHT, button.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(TextUtils.TruncateAt.MARQUEE, button.getEllipsize());
    }

    @Test
    @Config(qualifiers = "land")
    public void aTemplateWhoseRootHasNoBackgroundIsShown() throws Exception {
        FrameLayout root = showInPlayer("http://127.0.0.1:1/", "<TextView xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:text=\"Install\" android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\"/>");
        // A root without a background is still inflated and added as the frame's only child.
        assertEquals(1, root.getChildCount());
    }

    @Test
    @Config(qualifiers = "land")
    public void aListTemplatesSelectorColourIsItsSelector() throws Exception {
        FrameLayout root = showInPlayer("http://127.0.0.1:1/", "<ListView xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " android:listSelector=\"#ff0000\" android:layout_width=\"wrap_content\" android:layout_height=\"wrap_content\"/>");
        android.graphics.drawable.Drawable selector = ((android.widget.ListView) root.getChildAt(0)).getSelector();
        // The colour "#ff0000" has no alpha, so it is parsed with full alpha as 0xffff0000 into a
        // ColorDrawable selector.
        assertEquals(0xffff0000, ((android.graphics.drawable.ColorDrawable) selector).getColor());
    }

    @Test
    @Config(qualifiers = "land")
    public void theTrackerFiresTheImpressionAndTheTemplateTakesTheClick() throws Exception {
        try (LocalServer server = new LocalServer("ok")) {
            FrameLayout root = showInPlayer(server.url());
            // The trailing space in "GET /imp " means the impression is requested with no query
            // string.
            assertTrue(Loopers.waitFor(() -> server.requests.contains("GET /imp ")));
            root.getChildAt(0).performClick();
            assertTrue(Loopers.waitFor(() -> server.requests.contains("GET /click ")));
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void thePlayerHandlesAPlaybackErrorSoTheVideoViewDoesNotReportItCompleted() throws Exception {
        VideoView video = (VideoView) ((ViewGroup) showInPlayer("http://127.0.0.1:1/").getParent()).getChildAt(0);
        // Returning true from a MediaPlayer OnErrorListener marks the error as handled, so the
        // completion listener is not called.
        assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoCampaignImagesBecomeABlurredSplitBackground() {
        CampaignEx first = new CampaignEx();
        first.setImageUrl("a");
        CampaignEx second = new CampaignEx();
        second.setImageUrl("b");
        View view = new View(app);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        // The view is attached and the looper is idled so it has been laid out with a non-zero
        // size before the helper runs and before the snapshot.
        shadowOf(Looper.getMainLooper()).idle();
        DynViewConfig config = DynViewConfig.builder().context(app).rawData(view).orientation(1)
                .campaignData(Arrays.asList(first, second)).build();
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        Map<String, Bitmap> bitmaps = new HashMap<>();
        // Each bitmap is keyed by SameMD5 of its campaign's image URL, "a" for red and "b" for
        // blue.
        bitmaps.put(SameMD5.getMD5("a"), red);
        bitmaps.put(SameMD5.getMD5("b"), blue);
        BackgroundBlurHelper.getInstance().applyBackground(bitmaps, config, view);
        // The background is applied later, so the test polls until it is a SplitShapeDrawable.
        assertTrue(Loopers.waitFor(() -> view.getBackground() instanceof SplitShapeDrawable));
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Points 2 pixels in from the top-left and bottom-right corners fall on different images,
        // so even after blurring their colours differ.
        assertNotEquals(shot.getPixel(2, 2), shot.getPixel(view.getWidth() - 3, view.getHeight() - 3));
    }

    @Test
    public void theVideoRequestCarriesTheDeviceFacts() {
        RequestParams params = new RequestParams();
        new VideoRequestExtraParams(app).addExtraParams("", params);
        // The device model and OS release are stored under two marker keys of the request
        // parameters.
        assertEquals(Build.MODEL, params.getParams().get("m_2#246"));
        assertEquals(Build.VERSION.RELEASE, params.getParams().get("StringDecoder#173"));
    }
}
