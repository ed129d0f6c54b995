package com.brilavan.ad.util

import android.view.View
import android.view.ViewGroup

/** Helpers of the yuans native view. */
object NativeYuansUtil {
    /** Lets the media view take the width of its container. */
    @JvmStatic
    fun setWidth(view: View?) {
        val lp = view?.layoutParams ?: return
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = lp
    }
}
