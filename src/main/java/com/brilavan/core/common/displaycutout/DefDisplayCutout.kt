/*
 * Supplies the fallback cutout behaviour: no cutout is reported, and the safe inset is one
 * dimension read from platform resources and put on a single edge by display rotation. Brand
 * subclasses override either step and reuse createRect.
 */
package com.brilavan.core.common.displaycutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Surface
import android.view.WindowManager

import codec.StringDecoder

import kotlin.jvm.internal.m_2

/**
 * 默认实现
 */
open class DefDisplayCutout : VDisplayCutout {

    /**
     * Default answer; DisplayCutoutUtil asks for insets only after this returns true.
     */
    override fun checkHasCutout(context: Context): Boolean {
        return false
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    override fun getSafeInsetRect(context: Context): Rect {
        var safeInsetHeight = 0
        // getIdentifier returns 0 when no such resource exists, so the height then stays 0.
        val resId = context.resources.getIdentifier(m_2.b(228, byteArrayOf()), StringDecoder.decode(56, byteArrayOf()), m_2.b(226, byteArrayOf()))
        if (resId > 0) {
            safeInsetHeight = context.resources.getDimensionPixelOffset(resId)
        }
        return createRect(context, safeInsetHeight)
    }

    fun createRect(context: Context, safeRect: Int): Rect {
        val wm = context.getSystemService(StringDecoder.decode(135, byteArrayOf())) as WindowManager
        // The inset is put on the edge that the cutout faces in the current rotation
        return when (wm.defaultDisplay.rotation) {
            // Example: safeRect 80 at ROTATION_90 gives Rect(80, 0, 0, 0); ROTATION_180 falls to
            // the empty Rect.
            Surface.ROTATION_90 -> Rect(safeRect, 0, 0, 0)
            Surface.ROTATION_270 -> Rect(0, 0, safeRect, 0)
            Surface.ROTATION_0 -> Rect(0, safeRect, 0, 0)
            else -> Rect(0, 0, 0, 0)
        }
    }
}
