package com.mbridge.msdk.video.bt.module;

import android.content.Context;

import com.mbridge.msdk.video.signal.impl.VideoSignalImpl2;
import com.mbridge.msdk.videocommon.setting.VideoUnitSetting;

/** The native end card: a click on it goes to the campaign through its JS-common object. */
public class MBridgeBTNativeEC extends BTBaseView {
    private VideoSignalImpl2 jsCommon;
    private VideoUnitSetting rewardUnitSetting;

    public MBridgeBTNativeEC(Context context) {
        super(context);
    }

    public void setJSCommon(VideoSignalImpl2 jsCommon) {
        this.jsCommon = jsCommon;
    }

    public void setRewardUnitSetting(VideoUnitSetting rewardUnitSetting) {
        this.rewardUnitSetting = rewardUnitSetting;
    }

    /** Readies the card: its setting goes to the JS-common object, a click to the campaign. */
    public void preLoadData() {
        if (jsCommon == null) {
            return;
        }
        jsCommon.setUnitSetting(rewardUnitSetting);
        setOnClickListener(v -> jsCommon.click(1, null));
    }
}
