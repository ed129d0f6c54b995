package com.mbridge.msdk.video.dynview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

// The star-level row of a DynView template.
class MBridgeLevelLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
