package com.brilavan.core.common.displaycutout

import android.content.Context
import android.graphics.Rect

/** A brand's way to find the display cutout and the safe area around it. */
interface VDisplayCutout {
    fun checkHasCutout(context: Context): Boolean

    fun getSafeInsetRect(context: Context): Rect
}
