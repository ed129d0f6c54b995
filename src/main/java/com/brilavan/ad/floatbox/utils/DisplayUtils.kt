package com.brilavan.ad.floatbox.utils

import android.content.Context
import android.graphics.Rect
import android.view.View

/** Screen sizes for the float windows. */
object DisplayUtils {
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The navigation bar's height, which a dragged window must stay above. */
    @JvmStatic
    fun rejectedNavHeight(context: Context?): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun statusBarHeight(view: View): Int {
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        return rect.top
    }
}
