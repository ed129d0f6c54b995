/*
 * Sizes the ad view to a fraction of the screen and then reveals the float layout. When run, it
 * reads screen dimensions from the layout's context, picks portrait or landscape proportions, and
 * logs both sizes. It then writes them into the ad view's existing layout params and makes the
 * container visible only after that.
 */
package com.brilavan.ad.floatbox.view

import android.view.View

import com.brilavan.ad.floatbox.utils.DisplayUtils
import com.brilavan.ad.floatbox.utils.FloatUtils
import com.brilavan.core.common.utils.LogUtil

import kotlin.jvm.internal.m_2

/**
 * 描述：按屏幕尺寸调整广告显示大小，并显示浮窗
 */
internal class FloatLayoutSizer(
    private val adLayout: FloatAdLayout,
    private val adView: View
) : Runnable {
    override fun run() {
        // Portrait uses half the width and two fifths of the height, with integer division on the
        // height: a 1080x2340 screen gives 540x936.
        var adshowwidth: Int = (DisplayUtils.getScreenWidth(adLayout.context) / 5.0 * 2.5).toInt()
        var adshowheight: Int = DisplayUtils.getScreenHeight(adLayout.context) / 5 * 2
        if (FloatUtils.isLandscape(adLayout.context)) {
            // Landscape uses a quarter of the width and two thirds of the height: a 2340x1080
            // screen gives 585x720.
            adshowwidth = (DisplayUtils.getScreenWidth(adLayout.context) / 4.0).toInt()
            adshowheight = DisplayUtils.getScreenHeight(adLayout.context) / 3 * 2
        }
        val builder = StringBuilder()
        P0.a_2.p(27, byteArrayOf(), builder, adshowwidth)
        val message = G0.a_2.b(200, byteArrayOf(), builder, adshowheight)
        LogUtil.d(
            m_2.b(194, byteArrayOf()),
            message
        )
        val adLayoutParams = adView.layoutParams
        adLayoutParams.width = adshowwidth
        adLayoutParams.height = adshowheight
        // Assigning the params back makes the view request a new layout with the new size.
        adView.layoutParams = adLayoutParams
        adLayout.visibility = View.VISIBLE
    }
}
