/*
 * Covers rewarded video through MBRewardVideoHandler and RewardController. A candidate lookup with
 * no cache fails with a status rather than an exception. Cache maintenance empties the video
 * folder, and a load against an unreachable server ends in onVideoLoadFail. The controller's
 * callback dispatcher and player hooks must reach the app listener in a fixed order. Each test
 * starts the SDK first and hears events through a Recorder proxy.
 */
package com.mbridge.msdk.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mbridge.msdk.foundation.cache.CacheResult;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.reward.candidate.CandidateSelector;
import com.mbridge.msdk.reward.controller.CacheLoadTask;
import com.mbridge.msdk.reward.controller.RewardController;
import com.mbridge.msdk.reward.request.DeviceParamsRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import com.mbridge.msdk.foundation.same.directory.DirectoryManager;
import com.mbridge.msdk.foundation.same.directory.DirectoryType;

/** Rewarded video through MBRewardVideoHandler and its RewardController. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    private final Recorder rec = new Recorder();
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // The SDK is started before every test.
        Recorder.startSdk(app);
    }

    @Test
    public void candidateSelectionWithoutCacheFails() {
        // Nothing is cached for unit "uid", and the null arguments are accepted; the selector
        // reports STATUS_FAIL.
        CacheResult result = new CandidateSelector("uid", false).getCandidate("key", null, null, null, 1, null);
        assertEquals(CacheResult.STATUS_FAIL, result.getStatus());
    }

    @Test
    public void cacheMaintenanceClearsTheVideoFolder() throws Exception {
        // Creates a file in the video directory that CacheLoadTask.run must delete before it
        // returns, since run is called directly on this thread.
        File dir = new File(DirectoryManager.Companion.getPath(DirectoryType.VIDEO));
        dir.mkdirs();
        File old = new File(dir, "old.mp4");
        old.createNewFile();
        new CacheLoadTask(app, "uid").run();
        assertFalse(old.exists());
    }

    @Test
    public void loadEndsWhenTheServerIsUnreachable() {
        MBRewardVideoHandler handler = new MBRewardVideoHandler("pid", "uid");
        handler.setRewardVideoListener(rec.of(RewardVideoListener.class));
        handler.load();
        // After the failed load the handler must not report itself ready.
        assertTrue(rec.await("onVideoLoadFail"));
        assertFalse(handler.isReady());
    }

    @Test
    public void readyCampaignsAreAnnouncedThroughTheHandler() {
        RewardController controller = new RewardController("pid", "uid", false);
        controller.setOutListener(rec.of(RewardVideoListener.class));
        CampaignEx c = new CampaignEx();
        c.setId("c1");
        controller.setCampaigns(Collections.singletonList(c));
        // Campaigns are set directly, without a load. The dispatcher's play-end notice must first
        // produce onLoadSuccess, and onVideoLoadSuccess must then follow.
        controller.callbackDispatcher.notifyPlayEnd("uid", "pid", null);
        assertTrue(rec.await("onVideoLoadSuccess"));
        assertEquals("onLoadSuccess", rec.calls.get(0));
    }

    @Test
    public void playerReportsShownCompletedAndRewardedClose() {
        // A separate unit id, "uid3", keeps this controller apart from the other tests' unit.
        RewardController c = new RewardController("pid", "uid3", false);
        c.setOutListener(rec.of(RewardVideoListener.class));
        CampaignEx campaign = new CampaignEx();
        campaign.setId("c1");
        c.setCampaigns(Collections.singletonList(campaign));
        c.onPlayerShown();
        c.onPlayerComplete();
        c.onPlayerClosed(true);
        // Each player hook must give exactly one listener call, in the same order: shown, then
        // complete, then close.
        assertEquals(java.util.Arrays.asList("onAdShow", "onVideoComplete", "onAdClose"), rec.calls);
    }

    @Test
    public void deviceParamsAreAdded() {
        RequestParams params = new RequestParams();
        new DeviceParamsRequest(app).addExtraParams("", params);
        // Device parameters must add more than five entries under an empty key prefix.
        assertTrue(params.getParams().size() > 5);
    }
}
