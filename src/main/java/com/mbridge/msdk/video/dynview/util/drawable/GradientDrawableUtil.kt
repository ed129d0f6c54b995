/*
 * Builds a GradientDrawable from the colors in their given order along the orientation, rounds its
 * corners, strokes its edge and sets it as the view's background. Each color string goes through
 * Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
 */
package com.mbridge.msdk.video.dynview.util.drawable

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

// Sets a rounded gradient background with a stroke on a view.
object GradientDrawableUtil {
    @JvmStatic
    fun setGradientBackground(
        view: View,
        strokeWidth: Float,
        cornerRadius: Float,
        strokeColor: String,
        colors: Array<String>,
        orientation: GradientDrawable.Orientation
    ) {
        val drawable = GradientDrawable(orientation, colors.map { Color.parseColor(it) }.toIntArray())
        drawable.cornerRadius = cornerRadius
        // The stroke width is truncated to whole pixels, so 2.7f becomes 2.
        drawable.setStroke(strokeWidth.toInt(), Color.parseColor(strokeColor))
        view.background = drawable
    }
}
