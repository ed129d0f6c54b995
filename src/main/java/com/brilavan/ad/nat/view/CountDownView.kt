/*
 * Draws a circular countdown badge: a filled circle, a stroked arc that sweeps clockwise from the
 * top as time passes, and centered text showing whole seconds left. start() creates an Android
 * CountDownTimer that ticks every 50 ms. Each tick updates sweepAngle and text and invalidates, so
 * onDraw repaints with the new values. The listener gets onStartCount when start() is entered and
 * onFinishCount when the timer completes. timeLength, 5000 ms by default, is both the duration of
 * a full ring and the base for the angle math.
 */
package com.brilavan.ad.nat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.CountDownTimer
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.appcleaner.applock.msg_style.R
import com.brilavan.core.common.utils.LogUtil
import bytes.ByteStringDecoder
import kotlin.jvm.internal.m_2
import kotlin.math.min
import format.StringBuilderAppender
import setting.ConfigHelper

class CountDownView : View {
    private val TAG: String = "CountDownView"

    private var fillColor: Int = 0
    private var strokeWidth: Float = 0f
    private var strokeColor: Int = 0
    private var text: String = ""
    private var textSize: Float = 0f
    private var textColor: Int = 0

    private var defaultText: String = ""

    private lateinit var fillPaint: Paint
    private lateinit var strokePaint: Paint
    private lateinit var textPaint: TextPaint

    private lateinit var staticLayout: StaticLayout

    private var sweepAngle: Float = 0f
    private var timeLength: Long = 5000
    private var countDownListener: CountDownTimerListener? = null

    internal var countDownTimer: CountDownTimer? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        // Styleable values are read by index: 0 feeds fillColor, 1 strokeColor, 2 strokeWidth, 3
        // text, 4 textColor and 5 textSize. The second argument of each getter applies when the
        // attribute is absent.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CountDownView)

        fillColor = typedArray.getColor(0, 0x50555555)
        strokeWidth = typedArray.getDimension(2, 5f)
        strokeColor = typedArray.getColor(1, -9774082)
        text = typedArray.getString(3) ?: defaultText
        textSize = typedArray.getDimension(5, 50f)
        textColor = typedArray.getColor(4, Color.WHITE)

        typedArray.recycle()

        fillPaint = Paint()
        fillPaint.isAntiAlias = true
        fillPaint.isDither = true
        fillPaint.color = fillColor
        fillPaint.style = Paint.Style.FILL

        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.isDither = true
        textPaint.color = textColor
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.CENTER

        strokePaint = Paint()
        strokePaint.isAntiAlias = true
        strokePaint.isDither = true
        strokePaint.color = strokeColor
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE

        // The StaticLayout is built once from the initial text, wrapped to that text's own width.
        // Later text changes do not rebuild it, so it keeps supplying the non-exact size in
        // onMeasure.
        val textWidth = textPaint.measureText(text).toInt()
        staticLayout =
            StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
    }

    override fun onMeasure(widthMeasureSpecCountDownView: Int, heightMeasureSpecCountDownView: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpecCountDownView)
        val widthMode = MeasureSpec.getMode(widthMeasureSpecCountDownView)
        val heightSize = MeasureSpec.getSize(heightMeasureSpecCountDownView)
        val heightMode = MeasureSpec.getMode(heightMeasureSpecCountDownView)

        var width = widthSize
        var height = heightSize

        // Only an EXACTLY spec is used as given; AT_MOST and UNSPECIFIED take the static layout's
        // width and height instead.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = staticLayout.width
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = staticLayout.height
        }

        setMeasuredDimension(width, height)
    }

    protected override fun onDraw(canvas: Canvas) {

        val width = this.measuredWidth
        val height = this.measuredHeight
        val min = min(width, height)
        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()
        // The circle uses half the shorter side. For example, a 200×120 view gives radius 60
        // centered at (100, 60).
        val radius = (min / 2).toFloat()

        canvas.drawCircle(centerX, centerY, radius, fillPaint)

        val rectF: RectF


        // Both branches build a square of side 2*radius centered in the view, inset by half the
        // stroke width. Because the stroke is centered on its path, its outer edge then meets the
        // filled circle's edge.
        if (width > height) {
            rectF = RectF(
                width / 2 - radius + strokeWidth / 2,
                0 + strokeWidth / 2,
                width / 2 + radius - strokeWidth / 2,
                height - strokeWidth / 2
            )
        } else {
            rectF = RectF(
                0 + strokeWidth / 2,
                height / 2 - radius + strokeWidth / 2,
                width - strokeWidth / 2,
                centerY - strokeWidth / 2 + radius
            )
        }

        // Starting at -90 puts the arc's start at 12 o'clock; a positive sweep runs clockwise, and
        // 360 closes the ring.
        canvas.drawArc(rectF, -90f, sweepAngle, false, strokePaint)

        // The baseline sits at the center plus half the text size minus the descent, which roughly
        // centers the digits vertically.
        val offset = centerY - textPaint.descent()
        canvas.drawText(
            text,
            centerX,
            offset + textPaint.textSize.toFloat() / 2,
            textPaint
        )

        // The canvas is translated so the layout's top is at the vertical center minus half its
        // height and its left edge is at centerX. The layout is drawn last, over the circle and
        // text.
        val y = height / 2 - staticLayout.height / 2
        canvas.translate(centerX, y.toFloat())
        staticLayout.draw(canvas)
    }

    fun setCountDownTimerListener(countDownTimerListener: CountDownTimerListener?) {
        this.countDownListener = countDownTimerListener
    }

    /**
     * The new text appears at the next draw. One specific string also sets the text size to 35 px,
     * and nothing in this class restores the size for later text.
     */
    fun setEndText(str: String) {
        text = str
        if ((textPaint != null) && !TextUtils.isEmpty(str)) {
            if (str == m_2.b(208, byteArrayOf())) {
                textPaint.textSize = 35f
            }
        }
        invalidate()
    }

    fun start(j: Long) {
        var j = j

        if (countDownListener != null) {
            countDownListener!!.onStartCount()
        }

        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }

        // With j > 0, the ring and text are set at once from j. For example, timeLength 5000 and j
        // 2000 give a sweep of 216° and text "2". The timer then runs for timeLength - j ms.
        if (j > 0) {
            sweepAngle = ((timeLength - j).toFloat() / timeLength.toFloat()) * 360
            text = (j / 1000).toString() + ""
            if (text == m_2.b(244, byteArrayOf()) && (j / 50) > 0) {
                text = m_2.b(244, byteArrayOf())
            }
            invalidate()
        } else {
            // Zero or negative j clears the ring and makes the timer run the full timeLength.
            sweepAngle = 0f
            j = 0
        }
        val builder = StringBuilder()
        StringBuilderAppender.appendDecoded(byteArrayOf(), 5, builder)
        LogUtil.i(TAG, builder.append(timeLength).append(m_2.b(215, byteArrayOf())).append(j).toString())

        // onTick receives the remaining milliseconds, so the sweep grows toward 360 while the text
        // counts down by integer division. For example, 3450 ms left shows "3".
        countDownTimer = object : CountDownTimer(timeLength - j, 50) {
            override fun onTick(j: Long) {

                sweepAngle = ((timeLength - j).toFloat() / timeLength.toFloat()) * 360
                text = (j / 1000).toString() + ""
                if (ConfigHelper.decodedEquals(byteArrayOf(), 177, text) && (j / 50) > 0) {
                    text = m_2.b(250, ByteStringDecoder.decode(byteArrayOf()))
                }
                invalidate()
            }

            override fun onFinish() {
                // The ring is set to full whatever the last tick's angle was, and only then is the
                // listener told.
                sweepAngle = 360f
                invalidate()

                if (countDownListener != null) {
                    countDownListener!!.onFinishCount()
                }
            }
        }
        // Any earlier timer was cancelled above, so only this one keeps updating the view.
        countDownTimer!!.start()
    }

    /**
     * The seconds shown are truncated, e.g. 5500 ms shows "5". The new length takes effect for the
     * next start() and for the angle math of a timer already running.
     */
    fun setTimeLength(j: Long) {
        timeLength = j
        this.text = (j / 1000).toString() + ""
        invalidate()
    }

    /**
     * Cancelling here does not call onFinishCount, so the ring and text stay where the last tick
     * left them.
     */
    fun stop() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    /**
     * onStartCount fires at the top of start(), before any earlier timer is cancelled;
     * onFinishCount fires only when a timer runs to completion.
     */
    interface CountDownTimerListener {
        fun onStartCount()

        fun onFinishCount()
    }
}
