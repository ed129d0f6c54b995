/*
 * Decides whether the activity's display has a cutout, and shrinks the window's visible frame by
 * the cutout's safe insets. On Android 9 and later both answers come from the decor view's root
 * WindowInsets. On Android 8 a DefDisplayCutout subclass is picked by Build.BRAND, and its
 * getSafeInsetRect is consulted only after its checkHasCutout returns true. Below Android 8 no
 * cutout is reported and the frame is returned unchanged.
 */
package com.brilavan.core.common.displaycutout

import setting.ConfigHelper

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout

import androidx.annotation.RequiresApi

import bytes.ByteStringDecoder

import java.util.Locale

import kotlin.jvm.internal.m_2

/**
 * 刘海屏辅助类
 */
object DisplayCutoutUtil {
    @RequiresApi(Build.VERSION_CODES.P)
    private fun getRootDisplayCutout(activity: Activity): DisplayCutout? {
        // rootWindowInsets is null until the decor view is attached to a window, so calling either
        // public method before then throws.
        val rootWindowInsets = activity.window.decorView.rootWindowInsets ?: throw NullPointerException(m_2.b(196, ByteStringDecoder.unpack(byteArrayOf())))
        return rootWindowInsets.displayCutout
    }

    /**
     * 创建特定手机品牌的安全距离工具
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createCutoutForBrand(): DefDisplayCutout {
        // Brand is upper-cased with Locale.ROOT so the comparisons do not depend on the device
        // locale or on letter case.
        val brand = Build.BRAND.uppercase(Locale.ROOT)

        return when {
            ConfigHelper.equalsDecoded(byteArrayOf(), 147, brand) -> XiaomiDisplayCutout()
            ConfigHelper.equalsDecoded(byteArrayOf(), 252, brand) -> OppoDisplayCutout()
            brand == m_2.b(133, byteArrayOf()) -> VivoDisplayCutout()
            ConfigHelper.equalsDecoded(byteArrayOf(), 25, brand) -> HuaWeiDisplayCutout()
            else -> DefDisplayCutout()
        }
    }

    /**
     * 是否有刘海
     *
     * @param activity Activity
     * @return 是否有刘海
     */
    @JvmStatic
    fun checkHasCutout(activity: Activity): Boolean {
        var result = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //android 9.0后可以直接获取
            result = getRootDisplayCutout(activity) != null
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val cutout = createCutoutForBrand()
            result = cutout.checkHasCutout(activity)
        }
        return result
    }

    /**
     * 得到安全区域
     *
     * @param activity Activity
     * @return 安全区域的Rect
     */
    @JvmStatic
    fun getSafeInset(activity: Activity): Rect {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)

        val rect: Rect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //android 9.0后可以直接获取
            val cutout = getRootDisplayCutout(activity)
            if (cutout == null) Rect() else Rect(cutout.safeInsetLeft, cutout.safeInsetTop, cutout.safeInsetRight, cutout.safeInsetBottom)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val cutout = createCutoutForBrand()
            if (cutout.checkHasCutout(activity)) cutout.getSafeInsetRect(activity) else Rect()
        } else {
            Rect(0, 0, 0, 0)
        }
        // The insets move each edge inward: a visible frame of (0, 0, 1080, 2340) with a top inset
        // of 80 becomes (0, 80, 1080, 2340).
        frame.left = rect.left + frame.left
        frame.top = rect.top + frame.top
        frame.right -= rect.right
        frame.bottom -= rect.bottom
        return frame
    }
}
