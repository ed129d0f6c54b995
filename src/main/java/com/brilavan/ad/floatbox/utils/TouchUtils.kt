/*
 * Moves a floating window so it follows the finger, inside borders taken from the shared
 * FloatConfig. ACTION_DOWN measures the screen and view and fixes the allowed range for the
 * window's top-left corner. Each ACTION_MOVE adds the finger's raw delta to the layout params,
 * clamps it and pushes it to the WindowManager, and ACTION_UP reports the end of a drag.
 * config.isDrag tells a tap from a drag, and the limits are valid only after an ACTION_DOWN.
 */
package com.brilavan.ad.floatbox.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.brilavan.ad.floatbox.FloatConfig
import com.brilavan.core.common.utils.LogUtil
import decoder.StringDecoder
import format.ValueFormatter
import kotlin.jvm.internal.m_2
import kotlin.math.max
import kotlin.math.min

/**
 * 触摸工具类
 */
class TouchUtils {

    private var context: Context? = null
    private var config: FloatConfig? = null

    //手机屏幕宽度
    private var screenWidth = 0

    private var navHeight = 0

    //屏幕绘制左限制
    private var leftLimit = 0
    private var topLimit = 0

    //屏幕绘制右限制
    private var rightLimit = 0
    private var bottomLimit = 0
    private var lastRawX = 0f
    private var lastRawY = 0f

    /**
     * Reused buffer filled by getLocationOnScreen; index 1 is the view's top edge on screen.
     */
    private var screenLocation: IntArray = intArrayOf(0, 0)

    /**
     * Set only when the view sits lower on screen than its layout y; otherwise it keeps the value
     * from an earlier gesture, starting at 0.
     */
    private var statusBarHeight = 0

    private var maxBottomY = 0

    private var touchSlop = 0

    constructor(context: Context, config: FloatConfig) {
        this.context = context
        this.config = config
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * 更新悬浮窗位置
     */
    fun updateFloat(
        view: View?,
        event: MotionEvent,
        windowManager: WindowManager?,
        layoutParams: WindowManager.LayoutParams?
    ) {
        when (event.action) {
            // The limits bound the window's top-left corner, not the finger. For example, with
            // screen width 1080, rightBorder 2000 and a view 200 wide, rightLimit is min(1080,
            // 2000) - 200 = 880. bottomLimit is the smaller of navHeight - height +
            // statusBarHeight and bottomBorder - height.
            MotionEvent.ACTION_DOWN -> {
                // Each gesture starts as a possible tap until the move goes past touchSlop.
                config!!.isDrag = false
                lastRawX = event.rawX
                lastRawY = event.rawY

                //initialize data
                //屏幕宽度
                screenWidth = DisplayUtils.getScreenWidth(context)
                navHeight = DisplayUtils.rejectedNavHeight(context)

                view!!.getLocationOnScreen(screenLocation)
                val bar = screenLocation[1] > layoutParams!!.y
                if (bar)
                    statusBarHeight = DisplayUtils.statusBarHeight(view)

                //计算屏幕绘制下限制
                maxBottomY = navHeight - view.height + statusBarHeight

                //计算屏幕绘制左限制
                leftLimit = max(0, config!!.leftBorder)
                //计算屏幕绘制右限制
                rightLimit = min(screenWidth, config!!.rightBorder) - view.width
                //计算屏幕绘制上限制
                topLimit = config!!.topBorder
                //计算屏幕绘制下限制
                bottomLimit = min(maxBottomY, (config!!.bottomBorder - view.height))
            }

            MotionEvent.ACTION_MOVE -> {
                // A touch outside the limits (widened by the view size) is dropped without
                // updating lastRawX/Y, so the next accepted move carries the whole skipped
                // distance.
                val rawX = event.rawX
                val rawY = event.rawY

                //边界值判断
                if (rawX < leftLimit
                    || rawX > rightLimit + view!!.width
                    || rawY < topLimit || rawY > bottomLimit + view.height
                ) return

                // Before the drag starts, the deltas are still measured from the down point, so
                // small moves add up. With touchSlop 8, a total offset of (5,5) gives 50 < 64 and
                // is ignored, while (6,6) gives 72 and starts the drag.
                val dx = rawX - lastRawX
                val dy = rawY - lastRawY

                //If the gap shifted is less than touchSlop, it will be regarded as a click event
                if (!config!!.isDrag && ((dx * dx + dy * dy) < touchSlop * touchSlop)) return

                config!!.isDrag = true

                // toInt truncates toward zero, and the lost fraction is not carried over because
                // lastRawX/Y take the exact raw values.
                var x = layoutParams!!.x + dx.toInt()
                var y = layoutParams.y + dy.toInt()
                if (x < leftLimit) x = leftLimit
                else if (x > rightLimit) x = rightLimit

                //处理边界问题
                if (y < topLimit) {
                    // y is clamped to topLimit first, so the status-bar branch below is reached
                    // only when topLimit lies below -statusBarHeight. Each clamp is logged.
                    val builder = StringBuilder()
                    ValueFormatter.appendDecoded(175, byteArrayOf(), builder, y)
                    val message = builder.append(StringDecoder.decode(178, byteArrayOf()))
                        .append(topLimit).toString()
                    LogUtil.d(m_2.b(170, byteArrayOf()), message)
                    y = topLimit
                } else if (y < 0 && y < -statusBarHeight) {
                    val builder = StringBuilder()
                    ValueFormatter.appendDecoded(17, byteArrayOf(), builder, y)
                    val message = builder.append(m_2.b(94, byteArrayOf()))
                        .append(statusBarHeight).toString()
                    LogUtil.d(m_2.b(222, byteArrayOf()), message)
                    y = -statusBarHeight
                } else if (y > bottomLimit) {
                    val builder = StringBuilder()
                    ValueFormatter.appendDecoded(107, byteArrayOf(), builder, y)
                    val message = builder.append(StringDecoder.decode(151, byteArrayOf()))
                        .append(bottomLimit).toString()
                    LogUtil.d(StringDecoder.decode(165, byteArrayOf()), message)
                    y = bottomLimit
                }
                layoutParams.x = x
                layoutParams.y = y
                windowManager!!.updateViewLayout(view, layoutParams)

                //响应drag监听器
                if ((null != config!!.floatCallback)) {
                    config!!.floatCallback!!.drag(view, event)
                }

                lastRawX = event.rawX
                lastRawY = event.rawY
            }

            // isDrag stays true after the gesture until the next ACTION_DOWN resets it. Other
            // actions, such as ACTION_CANCEL, fall to the empty branch and report nothing.
            MotionEvent.ACTION_UP -> {
                //if the view is not dragging, there is nothing to finish
                if (!config!!.isDrag) return
                if (null != config!!.floatCallback)
                    config!!.floatCallback!!.dragEnd(view!!)
                return
            }

            else -> {}
        }
    }
}
