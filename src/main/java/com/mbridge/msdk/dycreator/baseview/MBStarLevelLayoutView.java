/*
 * A linear layout that adds only the two constructors, from code or from XML attributes; all
 * layout behaviour is LinearLayout's.
 */
package com.mbridge.msdk.dycreator.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The dynamic layouts' star-level row. */
public class MBStarLevelLayoutView extends LinearLayout {
    public MBStarLevelLayoutView(Context context) {
        super(context);
    }

    public MBStarLevelLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
