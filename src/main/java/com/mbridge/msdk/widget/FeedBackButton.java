package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.Button;

/** The floating feedback button of an ad. */
public class FeedBackButton extends Button {
    public static final String FEEDBACK_BTN_BACKGROUND_COLOR_STR = "#80000000";

    public FeedBackButton(Context context) {
        super(context);
    }
}
