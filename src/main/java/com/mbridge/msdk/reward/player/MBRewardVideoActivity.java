package com.mbridge.msdk.reward.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.VideoView;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.reward.controller.RewardController;

import java.util.List;

/**
 * Plays a reward unit's ready campaign full screen and tells its RewardController: shown, played to the
 * end, closed (rewarded when played to the end).
 */
public class MBRewardVideoActivity extends Activity {
    public static final String EXTRA_UNIT_ID = "unit_id";

    private RewardController controller;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String unitId = getIntent().getStringExtra(EXTRA_UNIT_ID);
        controller = unitId == null ? null : RewardController.players.get(unitId);
        List<CampaignEx> campaigns = controller == null ? null : controller.getReadyCampaigns();
        CampaignEx campaign = campaigns == null || campaigns.isEmpty() ? null : campaigns.get(0);
        if (campaign == null || TextUtils.isEmpty(campaign.getVideoUrlEncode())) {
            if (controller != null) controller.onPlayerFailed("no video to play");
            controller = null;
            finish();
            return;
        }
        VideoView video = new VideoView(this);
        video.setOnCompletionListener(mp -> {
            completed = true;
            controller.onPlayerComplete();
        });
        setContentView(video);
        video.setVideoURI(Uri.parse(campaign.getVideoUrlEncode()));
        video.start();
        controller.onPlayerShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) controller.onPlayerClosed(completed);
        controller = null;
    }
}
