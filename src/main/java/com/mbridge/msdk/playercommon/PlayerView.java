package com.mbridge.msdk.playercommon;

import android.content.Context;
import android.widget.LinearLayout;

/** The video player's container view. */
public class PlayerView extends LinearLayout {
    public PlayerView(Context context) {
        super(context);
    }
}
