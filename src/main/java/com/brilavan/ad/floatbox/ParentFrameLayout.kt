/*
 * Serves as the root of a float window. Each touch it receives, whether intercepted on its way to
 * a child or delivered to itself, goes first to touchListener. While config.isDrag is true it
 * claims the event, so children stop getting it. Only its first layout pass is reported to
 * layoutListener.
 */
package com.brilavan.ad.floatbox

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.brilavan.ad.floatbox.listener.OnFloatTouchListener
import com.brilavan.ad.floatbox.listener.OnLayoutListener

/** The float window's root: hands its touches to the drag logic and tells its first layout. */
@SuppressLint("ViewConstructor")
class ParentFrameLayout(context: Context, private val config: FloatConfig) : FrameLayout(context) {
    var touchListener: OnFloatTouchListener? = null
    var layoutListener: OnLayoutListener? = null
    private var laidOut = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // laidOut keeps later layout passes from calling the listener again.
        if (!laidOut) {
            laidOut = true
            layoutListener?.onLayout()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        touchListener?.onTouch(event)
        return config.isDrag || super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchListener?.onTouch(event)
        return config.isDrag || super.onTouchEvent(event)
    }
}
