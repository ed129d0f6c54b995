/*
 * Provides layout helpers: a dp-to-pixel conversion, a physical screen size lookup that picks a
 * window-metrics path by SDK level, and builders that fill a LinearLayout with black 16sp text
 * views. setAgeContentOnTextViewIfNotReturn either adds one plain TextView or hands marked text to
 * setAgeContentOnJustifyTextView. That method splits the text into chunks and adds one
 * JustifyTextView per chunk through appendJustifyTextView. lastLineSpacing is object-wide state
 * shared by every call, so spacing measured in one call carries into the next.
 */
package com.brilavan.core.kinetic.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.util.Pair
import android.util.Size
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.brilavan.core.common.utils.LogUtil

import decoder.StringDecoder

import kotlin.jvm.internal.m_2

object ViewUtil {

    /**
     * Starts at -1, so it gives no bottom margin until a justify view has reported its spacing.
     */
    private var lastLineSpacing = -1f

    /**
     * dp 转换成 px
     */
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        // Rounds by adding 0.5 before truncating: at density 2.75, 10dp gives 27.5 + 0.5 = 28.0,
        // so 28 px.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun getPhysicalScreenSize(context: Context): Pair<Int, Int> {
        // WindowManager.getCurrentWindowMetrics only exists from API 30 (R), so older devices use
        // the display's real size instead.
        val physicalSize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getPhysicalScreenSize30(context)
        } else {
            getPhysicalScreenSize29(context)
        }
        val width = physicalSize.width
        val height = physicalSize.height
        // A -1 in either dimension makes the whole result (0, 0), the same value the helpers
        // return when no WindowManager is available.
        if (width != -1 && height != -1) {
            return Pair(width, height)
        } else {
            return Pair(0, 0)
        }
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun getPhysicalScreenSize29(context: Context): Size {
        val manager = context.getSystemService(StringDecoder.decode(71, byteArrayOf())) as WindowManager?
        if (manager != null) {
            val metrics = Point()
            // getRealSize gives the full display size without subtracting system bars.
            manager.defaultDisplay.getRealSize(metrics)
            return Size(metrics.x, metrics.y)
        } else {
            return Size(0, 0)
        }
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.R)
    fun getPhysicalScreenSize30(context: Context): Size {
        val manager = context.getSystemService(StringDecoder.decode(70, byteArrayOf())) as WindowManager?
        if (manager != null) {
            val metrics = manager.currentWindowMetrics
            // These are the bounds of the current window, which in multi-window mode can be
            // smaller than the display.
            val rect = metrics.bounds
            return Size(rect.width(), rect.height())
        } else {
            return Size(0, 0)
        }
    }

    @JvmStatic
    fun setAgeContentOnJustifyTextView(content: String?, llContent: View?) {
        if (llContent == null) {
            return
        }

        // A null view or null content returns without adding anything.
        var backupContent = content ?: return
        if (!TextUtils.isEmpty(backupContent) && backupContent.contains(m_2.b(202, byteArrayOf()))) {
            backupContent = backupContent.replace(StringDecoder.decode(125, byteArrayOf()), m_2.b(186, byteArrayOf()))
        }
        if (backupContent.contains(StringDecoder.decode(54, byteArrayOf()))) {
            // 按正则拆分并去掉末尾的空串，与 java.lang.String.split 一致
            val texts = backupContent.split(m_2.b(140, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }
            if (texts.isNotEmpty()) {
                var tvFirst: JustifyTextView? = null
                for (str in texts) {
                    // Each chunk gets a bottom margin equal to the spacing reported by the
                    // previous view. On the first call that value is -1, so no margin is set.
                    val tvChild = appendJustifyTextView(str, llContent, this.lastLineSpacing)
                    if (tvFirst == null) {
                        tvFirst = tvChild
                    }
                    if (tvChild != null) {
                        // Each view is given dip2px(10) line spacing at creation, so at density
                        // 2.75 this usually becomes 28.
                        this.lastLineSpacing = tvChild.getLineSpacingExtra()
                    }
                }
                // tvFirst stays null when llContent is not a LinearLayout, because then no view is
                // created.
                if (tvFirst != null) {
                    if (this.lastLineSpacing > 0.0f) {
                        val param = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        param.setMargins(0, 0, 0, this.lastLineSpacing.toInt())
                        // Replaces the first view's params, so it ends up with the last measured
                        // spacing as its bottom margin whatever margin it was given before.
                        tvFirst.setLayoutParams(param)
                    }
                }
            } else {
                LogUtil.d(m_2.b(180, byteArrayOf()), StringDecoder.decode(83, byteArrayOf()))
                appendJustifyTextView(backupContent, llContent, 0f)
            }
        } else {
            LogUtil.d(m_2.b(99, byteArrayOf()), StringDecoder.decode(61, byteArrayOf()))
            appendJustifyTextView(backupContent, llContent, 0f)
        }
    }

    private fun appendJustifyTextView(content: String, llContent: View, spacingBottom: Float): JustifyTextView? {
        // Any other container type gets nothing and yields null, which callers treat as no view.
        if (llContent is LinearLayout) {
            val context = llContent.context
            val tv = JustifyTextView(context)
            tv.setLineSpacing(dip2px(context, 10f).toFloat(), 1.0f)
            tv.setTextColor(Color.BLACK)
            tv.setTextSize(16f)
            val param = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Only positive spacing becomes a margin, so the initial -1 and the 0 that callers
            // pass leave the view flush.
            if (spacingBottom > 0.0f) {
                param.setMargins(0, 0, 0, spacingBottom.toInt())
            }
            tv.setLayoutParams(param)
            tv.text = content
            llContent.addView(tv)
            return tv
        }
        return null
    }

    @JvmStatic
    fun setAgeContentOnTextViewIfNotReturn(content: String?, llContent: View?) {
        if (llContent == null) {
            return
        }

        // Unlike the justify path, null content still produces a TextView here, with its text set
        // to null.
        var backupContent = content
        if (!TextUtils.isEmpty(backupContent) && backupContent!!.contains(StringDecoder.decode(192, byteArrayOf()))) {
            backupContent = backupContent.replace(StringDecoder.decode(196, byteArrayOf()), m_2.b(252, byteArrayOf()))
        }

        if (backupContent?.contains(m_2.b(30, byteArrayOf())) == true) {
            setAgeContentOnJustifyTextView(backupContent, llContent)
        } else {
            if (llContent is LinearLayout) {
                val context = llContent.context
                val tv = TextView(context)
                tv.setLineSpacing(dip2px(context, 10f).toFloat(), 1.0f)
                tv.setTextColor(Color.BLACK)
                tv.setTextSize(16f)
                val param = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // setMargins takes pixels, so this is a 4 px top margin at every density.
                param.setMargins(0, 4, 0, 0)
                tv.setLayoutParams(param)
                tv.text = backupContent
                llContent.addView(tv)
            }
        }
    }
}
