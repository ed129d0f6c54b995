/*
 * Sizes the plaque's image frame and the slide view around it just before drawing. The slide width
 * starts as the frame width plus the slide view's left and right padding, plus 10dp on each side
 * for substyles 9 to 17. It is compared with nine tenths of the content view's height. A narrower
 * result widens the frame to fit that cap. Otherwise the frame width is corrected from its stored
 * ratio. The final width is written to the slide view with match-parent height.
 * plaqueView.layoutMode counts passes and decides when the listener detaches.
 */
package com.brilavan.ad.nat.view

import android.util.Log
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.brilavan.ad.widget.RatioFrameLayout
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.LogUtil

/**
 * PreDrawListener for the plaque view: adjusts the width and ratio of the image frame
 * and the width of the slide view around it.
 */
internal class PlaqueLayoutListener(
    private val plaqueView: NewNativePlaqueView,
    private val frameLayout: RatioFrameLayout
) : ViewTreeObserver.OnPreDrawListener {

    /**
     * Every call returns false, which cancels the current drawing pass so the changed layout
     * params are applied before anything is drawn.
     */
    override fun onPreDraw(): Boolean {
        // Removal happens before the body, so the last pass still resizes. If layoutMode starts at
        // 0, the body runs on passes that see 0, 1 and 2, and the third pass detaches the
        // listener.
        if (plaqueView.layoutMode > 1) {
            frameLayout.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // With no layout params on the slide view nothing is resized, but layoutMode is still
        // incremented below.
        val layoutParams: ViewGroup.LayoutParams? = plaqueView.slideView.layoutParams
        if (layoutParams != null) {
            // These are the slide view's paddings, not margins. The width leaves room for both of
            // them.
            val marginLeft = plaqueView.slideView.paddingLeft
            val marginRight = plaqueView.slideView.paddingRight
            var resultLayoutWidth: Int
            // Substyles 9 to 17, inclusive, reserve 10dp per side, converted to pixels. The same
            // condition appears in every width formula below. Example: frame 500, paddings 20 and
            // 20, and 10dp = 30px at density 3 give 500 + 40 + 60 = 600.
            if (plaqueView.substyle >= 9 && plaqueView.substyle <= 17) {
                resultLayoutWidth = frameLayout.width + marginLeft + marginRight + DipUtils.dip2px(plaqueView.context, 10f) * 2
            } else {
                resultLayoutWidth = frameLayout.width + marginLeft + marginRight
            }
            // Integer arithmetic truncates: a content height of 1000 gives 900, and a height of 7
            // gives 6.
            val maxAllowWidth = plaqueView.contentView.height * 9 / 10
            val frameLayoutParams = frameLayout.layoutParams
            LogUtil.i(
                kotlin.jvm.internal.m_2.b(101, byteArrayOf()),
                kotlin.jvm.internal.m_2.b(251, f.a_2.a(byteArrayOf())) + resultLayoutWidth +
                        kotlin.jvm.internal.m_2.b(117, byteArrayOf()) + frameLayout.height +
                        kotlin.jvm.internal.m_2.b(29, byteArrayOf()) + frameLayout.ratio
            )
            val widthTag = kotlin.jvm.internal.m_2.b(246, f.a_2.a(byteArrayOf()))
            val widthBuilder = StringBuilder()
            P0.a_2.p(254, byteArrayOf(-119, -76), widthBuilder, resultLayoutWidth)
            LogUtil.i(
                widthTag,
                widthBuilder.append(kotlin.jvm.internal.m_2.b(226, byteArrayOf())).append(maxAllowWidth).toString()
            )
            // Below the cap, the frame is widened so that the slide view ends up exactly
            // maxAllowWidth wide. Continuing the example: a cap of 900 with substyle 12 gives a
            // frame width of 900 - 40 - 60 = 800.
            if (resultLayoutWidth < maxAllowWidth) {
                if (plaqueView.substyle >= 9 && plaqueView.substyle <= 17) {
                    frameLayoutParams.width =
                        maxAllowWidth - marginLeft - marginRight - DipUtils.dip2px(plaqueView.context, 10f) * 2
                } else {
                    frameLayoutParams.width = maxAllowWidth - marginLeft - marginRight
                }
                LogUtil.i(
                    kotlin.jvm.internal.m_2.b(88, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(28, byteArrayOf()) + frameLayoutParams.width
                )
                // The ratio is recomputed from the new width and the current height so that the
                // RatioFrameLayout keeps the new shape. A frame height of 0 makes this Infinity,
                // or NaN when the width is also 0.
                frameLayout.ratio = frameLayoutParams.width.toFloat() / frameLayout.height
                frameLayout.layoutParams = frameLayoutParams
                // The frame width plus the amounts subtracted above add back to the cap, so the
                // slide width is set to it directly.
                resultLayoutWidth = maxAllowWidth
            } else {
                // At or above the cap, the measured aspect is compared with the stored ratio. A
                // difference of more than 1, such as 3.0 against 1.6, resets the width to height ×
                // ratio.
                val currRatio = frameLayout.width.toFloat() / frameLayout.height
                if (frameLayout.ratio != 0.0f && (currRatio > frameLayout.ratio + 1 || currRatio < frameLayout.ratio - 1)) {
                    Log.d(
                        kotlin.jvm.internal.m_2.b(24, byteArrayOf()),
                        kotlin.jvm.internal.m_2.b(237, byteArrayOf()) + frameLayout.ratio
                    )
                    // Example: height 400 and ratio 1.6 give 640. toInt truncates the fraction.
                    frameLayoutParams.width = (frameLayout.height * frameLayout.ratio).toInt()
                    // The ratio is cleared once applied. If a later pass again lands at or above
                    // the cap, the ratio == 0 branch below then applies 1.6.
                    frameLayout.ratio = 0.0f
                    frameLayout.layoutParams = frameLayoutParams
                    if (plaqueView.substyle >= 9 && plaqueView.substyle <= 17) {
                        resultLayoutWidth = frameLayoutParams.width + marginLeft + marginRight + DipUtils.dip2px(
                            plaqueView.context, 10f
                        ) * 2
                    } else {
                        resultLayoutWidth = frameLayoutParams.width + marginLeft + marginRight
                    }
                } else if (frameLayout.ratio == 0.0f) {
                    // No ratio set yet: fall back to 1.6
                    Log.d(
                        kotlin.jvm.internal.m_2.b(205, f.a_2.a(byteArrayOf())),
                        kotlin.jvm.internal.m_2.b(53, f.a_2.a(byteArrayOf())) + frameLayout.ratio
                    )
                    // Example: height 500 gives a width of 800. The ratio stored next matches this
                    // width, so the frame keeps the 1.6 shape.
                    frameLayoutParams.width = (frameLayout.height * 1.6).toInt()
                    frameLayout.ratio = 1.6f
                    frameLayout.layoutParams = frameLayoutParams
                    val logTag = kotlin.jvm.internal.m_2.b(200, f.a_2.a(byteArrayOf()))
                    val logBuilder = StringBuilder()
                    logBuilder.append(kotlin.jvm.internal.m_2.b(59, byteArrayOf()))
                    logBuilder.append(frameLayoutParams.width)
                    Q0.a_2.u(byteArrayOf(), 108, logBuilder)
                    Log.d(logTag, logBuilder.append(frameLayoutParams.height).toString())
                    if (plaqueView.substyle >= 9 && plaqueView.substyle <= 17) {
                        resultLayoutWidth = frameLayoutParams.width + marginLeft + marginRight + DipUtils.dip2px(
                            plaqueView.context, 10f
                        ) * 2
                    } else {
                        resultLayoutWidth = frameLayoutParams.width + marginLeft + marginRight
                    }
                } else if (frameLayout.ratio == 0.0f) {
                    LogUtil.d(
                        kotlin.jvm.internal.m_2.b(166, f.a_2.a(byteArrayOf())),
                        kotlin.jvm.internal.m_2.b(206, f.a_2.a(byteArrayOf())) + frameLayout.ratio
                    )
                    frameLayoutParams.width = (frameLayout.height * 1.6).toInt()
                    frameLayout.ratio = 1.6f
                    frameLayout.layoutParams = frameLayoutParams
                    val logTag = kotlin.jvm.internal.m_2.b(197, f.a_2.a(byteArrayOf()))
                    P0.a_2.u(
                        StringBuilder()
                            .append(kotlin.jvm.internal.m_2.b(247, byteArrayOf()))
                            .append(frameLayoutParams.width)
                            .append(kotlin.jvm.internal.m_2.b(135, byteArrayOf())),
                        frameLayoutParams.height, logTag
                    )
                    if (plaqueView.substyle >= 9 && plaqueView.substyle <= 17) {
                        resultLayoutWidth = frameLayoutParams.width + marginLeft + marginRight + DipUtils.dip2px(
                            plaqueView.context, 10f
                        ) * 2
                    } else {
                        resultLayoutWidth = frameLayoutParams.width + marginLeft + marginRight
                    }
                } else if (frameLayout.ratio == 0.0f) {
                    LogUtil.d(
                        kotlin.jvm.internal.m_2.b(33, byteArrayOf()),
                        kotlin.jvm.internal.m_2.b(187, f.a_2.a(byteArrayOf())) + frameLayout.ratio
                    )
                    frameLayoutParams.width = (frameLayout.height * 1.6).toInt()
                    frameLayout.ratio = 1.6f
                    frameLayout.layoutParams = frameLayoutParams
                    val logTag = kotlin.jvm.internal.m_2.b(31, f.a_2.a(byteArrayOf()))
                    val logBuilder = StringBuilder()
                    Q0.a_2.u(byteArrayOf(), 106, logBuilder)
                    P0.a_2.u(
                        logBuilder.append(frameLayoutParams.width)
                            .append(kotlin.jvm.internal.m_2.b(48, byteArrayOf())),
                        frameLayoutParams.height, logTag
                    )
                    if (plaqueView.substyle >= 9 && plaqueView.substyle <= 17) {
                        resultLayoutWidth = frameLayoutParams.width + marginLeft + marginRight + DipUtils.dip2px(
                            plaqueView.context, 10f
                        ) * 2
                    } else {
                        resultLayoutWidth = frameLayoutParams.width + marginLeft + marginRight
                    }
                }
            }
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT. Assigning layoutParams back makes the
            // slide view request a new layout.
            layoutParams.width = resultLayoutWidth
            layoutParams.height = -1
            plaqueView.slideView.layoutParams = layoutParams
        }
        // This is incremented on every pass, including passes that resized nothing, and it drives
        // the detach check at the top.
        plaqueView.layoutMode++
        return false
    }
}
