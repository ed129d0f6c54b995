package com.mbridge.msdk.dycreator.baseview;

import android.content.Context;
import android.widget.HorizontalScrollView;

/** The dynamic layouts' horizontal scroll view. */
public class MBHorizontalScrollView extends HorizontalScrollView {
    public MBHorizontalScrollView(Context context) {
        super(context);
    }
}
