package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.RadioGroup;

/** The reasons of the feedback dialog. */
public class FeedbackRadioGroup extends RadioGroup {
    public FeedbackRadioGroup(Context context) {
        super(context);
    }
}
