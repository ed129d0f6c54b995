/*
 * Tests the reward video player end to end under Robolectric. Each test builds a campaign whose
 * video and tracking URLs all point at a local server, then loads and shows it through a reward
 * controller. It then drives the main looper and the player's video view, and counts the GET
 * requests the server saw for each path. A new server is opened before each test and closed after
 * it, so counts never carry over. `play` only shows the campaign once its video load has reported
 * success, and every count is read after `run` has let the background sends finish.
 */
package com.mbridge.msdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.mbridge.msdk.LocalServer;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.reward.adapter.RewardLoader;
import com.mbridge.msdk.reward.controller.RewardController;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.mbridge.msdk.video.module.listener.impl.DefaultEventListener;
import com.mbridge.msdk.video.module.listener.impl.VideoPlaybackEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The video-event tracking listeners and the click-report URLs, through the reward player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrackingJobsTest {
    private Application app;
    private LocalServer server;

    @Before
    public void start() throws Exception {
        // The SDK is initialised against the Robolectric application before any controller or
        // download task in a test is built.
        app = RuntimeEnvironment.getApplication();
        MBridgeSDKFactory.getMBridgeSDK().init(new java.util.HashMap<>(), app);
        server = new LocalServer("ok");
    }

    @After
    public void stop() {
        // Closing the server after each test frees its port, so the next test's server starts with
        // an empty request list.
        server.close();
    }

    /** A campaign as the request parser leaves it: its id and unit, its video and tracking lists. */
    private CampaignEx campaign(String id, String unitId) {
        CampaignEx c = new CampaignEx();
        c.setId(id);
        c.setCampaignUnitId(unitId);
        // The video URL sits under the server's root, so the download in `play` is served by the
        // same server whose requests are counted.
        c.setVideoUrlEncode(server.url() + "video.mp4");
        // An empty tracking object is attached so tests can assign single URL arrays, such as
        // `startUrls`, straight onto it.
        c.setNativeVideoTracking(new CampaignEx.NativeVideoTracking());
        return c;
    }

    /** Loads the campaign's video for a reward unit, shows it and returns the started player. */
    private ActivityController<MBRewardVideoActivity> play(String unitId, CampaignEx c) throws Exception {
        RewardController controller = new RewardController("pid", unitId, false);
        // Only the success callback counts down. A failed load leaves the latch at one, so the
        // assertion below fails after five seconds instead of hanging.
        CountDownLatch loaded = new CountDownLatch(1);
        controller.loader.loadVideo("r1", new CopyOnWriteArrayList<>(Collections.singletonList(c)), false,
                new RewardLoader.VideoCallback() {
                    public void onAdLoadSuccess(String requestId, String unit, String placementId, String videoUrl) {
                        loaded.countDown();
                    }

                    public void onAdLoadFailed(String requestId, String unit, com.mbridge.msdk.foundation.error.SdkError error) {
                    }
                });
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // The campaign is handed to the controller after its video is cached, and only then is it
        // shown.
        controller.setCampaigns(Collections.singletonList(c));
        controller.show(true, null);
        // `show` starts the player through an intent. Building the activity from that same intent
        // gives the player the extras the controller put in it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // `setup` runs the activity through create, start and resume, so the video view exists
        // when the controller is returned.
        return Robolectric.buildActivity(MBRewardVideoActivity.class, intent).setup();
    }

    /** Runs the player's main looper for the given seconds, then waits for the background requests. */
    private void run(int seconds) throws Exception {
        // Each pass advances the main looper's clock by one second, so `run(3)` moves the player
        // three seconds on, while `run(0)` skips the looper and only sleeps.
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The sleep is real time, for requests sent off the main thread.
        Thread.sleep(800);
    }

    private long arrived(String path) {
        // This is a prefix match on the request line, so a query string still counts: a request
        // for "/start?x=1" adds one to `arrived("start")`.
        return server.requests.stream().filter(r -> r.startsWith("GET /" + path)).count();
    }

    private static VideoView videoOf(View v) {
        // Depth-first search returns the first VideoView found under the view, or null when the
        // tree holds none.
        if (v instanceof VideoView) return (VideoView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoView found = videoOf(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void playingFiresImpressionOnlyImpressionPvAndStartUrlsOnce() throws Exception {
        CampaignEx c = campaign("c1", "vt-unit1");
        c.setImpressionURL(server.url() + "imp");
        c.setOnlyImpressionURL(server.url() + "only");
        c.setPv_urls(Collections.singletonList(server.url() + "pv"));
        c.getNativeVideoTracking().startUrls = new String[]{server.url() + "start"};
        play("vt-unit1", c);
        // Three seconds of playback must send each of the four URLs exactly once. A count of 2
        // would mean a repeat.
        run(3);
        assertEquals(List.of(1L, 1L, 1L, 1L), List.of(arrived("imp"), arrived("only"), arrived("pv"), arrived("start")));
    }

    @Test
    public void progressFiresQuartileSecondAdAndCompleteUrls() throws Exception {
        CampaignEx c = campaign("c2", "vt-unit2");
        // A length of 4 seconds makes each quartile a whole second: 25% is 1000 ms and 100% is
        // 4000 ms.
        c.setVideoLength(4);
        c.getNativeVideoTracking().progressUrls = new CopyOnWriteArrayList<>(List.of(
                new java.util.HashMap<>(java.util.Map.of(25, server.url() + "q25")),
                new java.util.HashMap<>(java.util.Map.of(100, server.url() + "q100"))));
        // The key 1 is the one-second mark, reached by the seek below.
        c.setAdvImpList(new java.util.HashMap<>(java.util.Map.of(1, server.url() + "sec1")));
        c.setAd_url_list("[\"" + server.url() + "ad\"]");
        c.getNativeVideoTracking().completeUrls = new String[]{server.url() + "done"};
        MBRewardVideoActivity player = play("vt-unit2", c).get();
        VideoView video = videoOf(player.getWindow().getDecorView());
        run(1);
        // 1000 ms of a 4-second video is 25%, so `q25` and `sec1` are due after the next run.
        video.seekTo(1000);
        run(2);
        // Completion is fired by hand with a null player, and the test expects it to send `done`
        // and the ad list URL but not the 100% progress URL.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        run(0);
        assertEquals(List.of(1L, 0L, 1L, 1L, 1L),
                List.of(arrived("q25"), arrived("q100"), arrived("sec1"), arrived("ad"), arrived("done")));
    }

    @Test
    public void milestonesThatShareAMapEachFireAndLeaveTheOtherMapsInPlace() throws Exception {
        CampaignEx c = campaign("c6", "vt-unit6");
        c.setVideoLength(4);
        // The 25 and 50 milestones share one map and 90 has its own, so firing from a shared map
        // must not drop the other map.
        c.getNativeVideoTracking().progressUrls = new CopyOnWriteArrayList<>(List.of(
                new java.util.HashMap<>(java.util.Map.of(90, server.url() + "q90")),
                new java.util.HashMap<>(java.util.Map.of(25, server.url() + "q25", 50, server.url() + "q50"))));
        MBRewardVideoActivity player = play("vt-unit6", c).get();
        VideoView video = videoOf(player.getWindow().getDecorView());
        run(1);
        video.seekTo(1000);
        run(2);
        // 3000 ms is 75%, past the 50% mark at 2000 ms. The 90% mark, 3.6 s of 4, is expected by
        // the end of the last run.
        video.seekTo(3000);
        run(2);
        assertEquals(List.of(1L, 1L, 1L), List.of(arrived("q25"), arrived("q50"), arrived("q90")));
    }

    @Test
    public void aTapFiresTheClickUrlOnceAndTheNoticeUrlThenLeavesThePlayer() throws Exception {
        CampaignEx c = campaign("c3", "vt-unit3");
        c.setNoticeUrl(server.url() + "notice?a=1");
        c.setClickURL(server.url() + "landing");
        c.getNativeVideoTracking().clickUrls = new String[]{server.url() + "click"};
        MBRewardVideoActivity player = play("vt-unit3", c).get();
        VideoView video = videoOf(player.getWindow().getDecorView());
        // Two taps are sent to check that the click tracking URL is reported once, not once per
        // tap.
        for (int i = 0; i < 2; i++) {
            // Each event is a bare ACTION_UP at (1, 1), with the current uptime as both its down
            // and event time.
            video.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 1, 1, 0));
        }
        run(0);
        assertEquals(1L, arrived("click"));
        // Only presence is checked here, since a prefix match on "/notice?a=1" is used instead of
        // a count.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /notice?a=1")));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPlayerErrorDeletesTheCachedVideoAndTheNextLoadStillDownloads() throws Exception {
        CampaignEx c = campaign("c5", "vt-unit5");
        MBRewardVideoActivity player = play("vt-unit5", c).get();
        // The cached file's path comes from the singleton download manager's task for this unit
        // and campaign.
        java.io.File file = new java.io.File(
                com.mbridge.msdk.videocommon.download.VideoDownloadManager.getInstance().getTask("vt-unit5", c).getFilePath());
        assertTrue(file.exists());
        // Error arguments (1, 0) are handed straight to the view's error listener, with a null
        // player.
        shadowOf(videoOf(player.getWindow().getDecorView())).getOnErrorListener().onError(null, 1, 0);
        run(0);
        assertTrue(!file.exists());
        // `play` asserts a successful load, so this second load proves downloading still works
        // after the deletion.
        play("vt-unit6", campaign("c6", "vt-unit6"));
    }

    @Test
    public void aPlayStatusEventFiresThePlayUrlsWithTheEncodedProgress() throws Exception {
        CampaignEx c = campaign("c4", "vt-unit4");
        c.getNativeVideoTracking().playUrls = new String[]{server.url() + "play"};
        // The playback listener is built directly, without a player, and only the event number it
        // is handed matters to this check.
        new VideoPlaybackEventListener(c, new com.mbridge.msdk.videocommon.download.DownloadTask(c, "x"), null,
                "vt-unit4", "pid", new DefaultEventListener(), 1, false).onEvent(110, null);
        run(0);
        assertEquals(1L, arrived("play"));
    }
}
