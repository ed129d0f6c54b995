/*
 * Places a config-supplied floating view in its own panel window over the current activity and
 * keeps its position and visibility in step. createWindow resolves an activity and needs its decor
 * view's window token. Without a token it posts showFloat on the content view; with one it calls
 * showFloat at once. showFloat builds TouchUtils and the window layout params, then
 * attachFloatView wraps the view in a ParentFrameLayout, adds it to the window and wires touch and
 * layout listeners. The lateinit fields are filled in that order, so destroy and setVisible check
 * that they are initialized before using them.
 */
package com.brilavan.ad.floatbox

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import bytecodec.ByteStringDecoder
import com.brilavan.ad.floatbox.listener.OnFloatTouchListener
import com.brilavan.ad.floatbox.listener.OnLayoutListener
import com.brilavan.ad.floatbox.utils.FloatUtils
import com.brilavan.ad.floatbox.utils.TouchUtils
import com.brilavan.ad.floatbox.view.AbstractBoxLayout
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import kotlin.jvm.internal.m_2
import textcodec.StringDecoder

/**
 * config is shared state: this class writes isShow and floatingView into it and reads floatTag,
 * locationPair and floatCallback.
 */
class FloatingWindowHelper(private val context: Context, val config: FloatConfig) {
    private lateinit var windowManager: WindowManager
    private lateinit var layoutParams: WindowManager.LayoutParams
    private lateinit var parentLayout: ParentFrameLayout
    private lateinit var touchUtils: TouchUtils;

    @SuppressLint("ClickableViewAccessibility")
    private fun attachFloatView(): Boolean {
        // The parent is built with the floating view's own context when there is one, otherwise
        // with the helper's context.
        parentLayout = ParentFrameLayout(config.floatingView?.context ?: context, config)
        parentLayout.tag = FloatUtils.getTag(config.floatTag)

        val floatingView = config.floatingView;
        // With no floating view, the parent exists but is never added to the window. Returning
        // false keeps showFloat from marking the float as shown.
        if (floatingView == null) {
            LogUtil.d(StringDecoder.decode(168, byteArrayOf()), m_2.b(177, byteArrayOf()))
            return false
        }

        // The view enters the window invisible; nothing in this method makes it visible.
        floatingView.visibility = View.INVISIBLE
        parentLayout.addView(floatingView)

        // Needs windowManager and layoutParams from initLayoutParams; showFloat calls that first.
        windowManager.addView(parentLayout, layoutParams)

        // touch event
        parentLayout.touchListener = object : OnFloatTouchListener {
            override fun onTouch(event: MotionEvent) {
                // Each touch goes to TouchUtils with the same params object, so moving the float
                // updates this window's position.
                touchUtils.updateFloat(parentLayout, event, windowManager, layoutParams)
            }
        }

        // layout change event
        parentLayout.layoutListener = object : OnLayoutListener {

            override fun onLayout() {
                // Box layouts get their own onLayout hook before the window is relaid out.
                if (floatingView is AbstractBoxLayout) {
                    floatingView.onLayout()
                }

                config.floatingView = floatingView
                // Re-applies the params after a layout pass so the wrap_content window follows the
                // view's new size.
                windowManager.updateViewLayout(parentLayout, layoutParams)
                LogUtil.d(StringDecoder.decode(245, byteArrayOf()), m_2.b(187, byteArrayOf()))
            }
        }
        return true
    }

    private fun showFloat(): Boolean {
        try {
            // Order matters: attachFloatView uses touchUtils, windowManager and layoutParams, so
            // both must be set before it runs.
            touchUtils = TouchUtils(context, config)


            initLayoutParams()

            if (attachFloatView()) {
                config.isShow = true
                // attachFloatView returns true only when config.floatingView was non-null, so the
                // non-null assertion holds here.
                config.floatCallback?.show(config.floatingView!!)
                return true
            }
        } catch (exception: Exception) {
            LogUtil.d(m_2.b(5, byteArrayOf()), exception.message)
        }

        return false
    }

    /**
     * Returns the context itself if it is an Activity, otherwise CoreManager's current activity,
     * which may be null.
     */
    private fun resolveActivity(): Activity? {
        return when (context) {
            is Activity -> context
            else -> CoreManager.getInstance().getCurrentActivity()
        }
    }

    private fun initLayoutParams() {
        windowManager = context.getSystemService(m_2.b(0, byteArrayOf())) as WindowManager
        val params = WindowManager.LayoutParams()
        layoutParams = params
        // A panel window is a sub-window of the activity's window and is tied to it through the
        // token set below. The token is null if no activity or decor view is found.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL

        // Attach to the current activity's window
        val activity = resolveActivity()
        val windowToken = activity?.window?.decorView?.windowToken;
        params.token = windowToken

        // Pixel Format
        params.format = PixelFormat.RGBA_8888
        params.gravity = Gravity.START or Gravity.TOP
        // NOT_TOUCH_MODAL lets touches outside the float reach the activity, and NOT_FOCUSABLE
        // leaves key input with the activity.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // Size
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Update Position
        val locationPair = this.config.locationPair
        // Without a pair, x and y stay 0, so with START|TOP gravity the float sits at the top-left
        // corner.
        if (null != locationPair) {
            params.x = locationPair.first
            params.y = locationPair.second
        }
    }

    fun createWindow() {
        val activity = resolveActivity()
        val windowToken = activity?.window?.decorView?.windowToken;

        val logTag: String
        val logMessage: String
        when {
            // A null token means the decor view is not attached to a window yet, or no activity
            // was found.
            windowToken == null -> {
                if (activity != null) {
                    val view = activity.findViewById<View>(android.R.id.content)
                    if (view != null) {
                        // Wait until the content view is attached before showing
                        view.post(object : Runnable {
                            override fun run() {
                                val runMessage = if (showFloat()) {
                                    StringDecoder.decode(49, byteArrayOf())
                                } else {
                                    StringDecoder.decode(129, byteArrayOf())
                                }
                                LogUtil.d(StringDecoder.decode(163, byteArrayOf()), runMessage)
                            }
                        })
                        return;
                    }
                    // No content view means no window is created; the method only logs.
                    logTag = m_2.b(22, byteArrayOf())
                    logMessage = m_2.b(59, ByteStringDecoder.decodeBytes(byteArrayOf()))
                } else {
                    logTag = m_2.b(115, ByteStringDecoder.decodeBytes(byteArrayOf()))
                    logMessage = m_2.b(251, byteArrayOf())
                }
            }
            // With a token, showFloat runs right here as the branch condition, and its result
            // picks which message is logged.
            showFloat() -> {
                logTag = m_2.b(212, byteArrayOf())
                logMessage = m_2.b(118, ByteStringDecoder.decodeBytes(byteArrayOf()))
            }
            else -> {
                logTag = m_2.b(117, byteArrayOf())
                logMessage = m_2.b(73, byteArrayOf())
            }
        }
        LogUtil.d(logTag, logMessage)
    }


    fun destroy() {
        // The removal happens only if the parent was created and is still attached, so calling
        // this before createWindow or a second time does nothing.
        if (this::windowManager.isInitialized && this::parentLayout.isInitialized && parentLayout.isAttachedToWindow) {
            windowManager.removeViewImmediate(parentLayout)
        }
    }

    fun setVisible(visibility: Int) {
        // Returns early if there is no parent, no child, or no change. For example,
        // setVisible(View.GONE) followed by setVisible(View.INVISIBLE) still changes the
        // visibility and calls hide a second time.
        if (!this::parentLayout.isInitialized || parentLayout.childCount < 1 || parentLayout.visibility == visibility) {
            return
        }
        parentLayout.visibility = visibility
        val floatingView = parentLayout.getChildAt(0)
        if (visibility == View.VISIBLE) {
            config.isShow = true
            config.floatCallback?.show(floatingView)
        } else {
            config.isShow = false
            config.floatCallback?.hide(floatingView)
        }
    }

}
