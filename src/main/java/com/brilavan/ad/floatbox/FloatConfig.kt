package com.brilavan.ad.floatbox

import android.view.View
import com.brilavan.ad.floatbox.listener.OnFloatCallback

/** One float window's settings and state; dragging stays within the borders. */
data class FloatConfig(
    var floatingView: View? = null,
    var floatTag: String? = null,
    var isShow: Boolean = false,
    var isDrag: Boolean = false,
    var floatCallback: OnFloatCallback? = null,
    var locationPair: Pair<Int, Int>? = null,
    var leftBorder: Int = 0,
    var rightBorder: Int = Int.MAX_VALUE,
    var topBorder: Int = 0,
    var bottomBorder: Int = Int.MAX_VALUE
)
