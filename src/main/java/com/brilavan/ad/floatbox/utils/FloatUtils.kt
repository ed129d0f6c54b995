/*
 * Stateless helpers for the floating panel: a reflective system-property lookup, view background
 * and hit testing, immersive full-screen setup, an orientation check, tag and toast fallbacks,
 * clipboard copy and timestamp formatting. Most helpers return early or substitute a default
 * string on null or empty input instead of throwing. isPointInsideView is the exception, since it
 * needs a non-null view.
 */
package com.brilavan.ad.floatbox.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import strings.StringDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.m_2

object FloatUtils {

    /**
     * Loads a class by name and calls one of its single-String methods through reflection. Empty
     * input, a class that fails to load, or any failure in the lookup or call returns an empty
     * string. A null result from the call is passed back as null.
     */
    fun getSystemProperty(property: String?): String? {
        if (TextUtils.isEmpty(property)) {
            return ""
        }
        val systemProperties = try {
            Class.forName(m_2.b(161, byteArrayOf()))
        } catch (e: Throwable) {
            return ""
        }
        val methodName = StringDecoder.decode(213, byteArrayOf())
        var ret: String? = ""
        try {
            val get = systemProperties.getMethod(methodName, String::class.java)
            ret = get.invoke(systemProperties, property) as String?
        } catch (e: Throwable) {
            // a failed lookup keeps the empty default
        }
        return ret
    }

    @JvmStatic
    fun setFloatViewBackground(parentView: View?, containerId: Int, drawableId: Int) {
        // A null parent or a missing child leaves everything unchanged.
        parentView ?: return
        val containerView = parentView.findViewById<View?>(containerId) ?: return
        containerView.setBackgroundResource(drawableId)
    }

    /**
     * getHitRect reports bounds in the parent's coordinates, so the touch point must be in that
     * space too. Rect.contains excludes the right and bottom edges: a view at left 0 with width
     * 100 contains x 99 but not x 100.
     */
    fun isPointInsideView(view: View, touchX: Int, touchY: Int): Boolean {
        val rect = Rect()
        view.getHitRect(rect)
        return rect.contains(touchX, touchY)
    }

    fun setFullScreen(activity: Activity?) {
        if (activity == null) {
            return
        }
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets content extend into
        // the cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = activity.window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = lp
        }
        // With IMMERSIVE_STICKY, the status and navigation bars stay hidden and reappear only
        // briefly after a swipe. The LAYOUT flags keep content laid out as if the bars were
        // absent.
        activity.window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * A null context counts as not landscape, and so does an undefined orientation.
     */
    fun isLandscape(context: Context?): Boolean {
        return if (context == null) {
            false
        } else context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun getTag(tag: String?): String? {
        var tag = tag
        if (TextUtils.isEmpty(tag)) {
            tag = StringDecoder.decode(1, byteArrayOf())
        }
        return tag
    }

    /**
     * A null context shows nothing. An empty message is swapped for a fallback text so the toast
     * is never blank.
     */
    fun toast(context: Context?, msg: String?) {
        if (context == null) return
        var text = msg
        if (TextUtils.isEmpty(text)) text = m_2.b(198, byteArrayOf())
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun copyTextToClipboard(context: Context?, text: String?) {
        if (context == null) return
        // The unchecked cast throws if the service lookup returns null or some other type.
        val clipboardManager = context.getSystemService(m_2.b(242, byteArrayOf())) as ClipboardManager
        val clipData = ClipData.newPlainText("", text)
        clipboardManager.setPrimaryClip(clipData)
    }

    /**
     * 默认格式的时间格式化
     */
    fun timeFormat(millis: Long): String {
        // Delegates to the two-argument version with a fixed default pattern.
        return timeFormat(millis, m_2.b(178, byteArrayOf()))
    }

    /**
     * 格式化时间
     *
     * @param millis 毫秒时间戳
     * @param format 格式化的模板格式
     * @return 已格式化的时间.
     */
    fun timeFormat(millis: Long, format: String?): String {
        // Zero or negative timestamps skip formatting and return a fallback string, so an item
        // built without a time does not show as the epoch.
        if (millis <= 0) return StringDecoder.decode(252, byteArrayOf())
        val date = Date(millis)
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
        // the default locale and time zone.
        val curFormat: SimpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
        return curFormat.format(date)
    }

}
