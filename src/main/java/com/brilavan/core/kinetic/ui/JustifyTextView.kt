/*
 * Draws multi-line text justified to both edges by placing each character separately with an even
 * extra gap between characters. onMeasure sizes the view from a StaticLayout built at the content
 * width, and onDraw reads line break positions from the TextView's own layout. onDraw walks the
 * lines top-down: interior lines are stretched to the content width, lines that end a paragraph
 * are left unstretched, and the last two lines are handled together so a very short last line can
 * borrow a character. A line starting with a digit and a period has its first two characters drawn
 * as a fixed indent. The helpers read per-draw state from fields that onDraw clears first, so they
 * are meant to run only inside onDraw.
 */
package com.brilavan.core.kinetic.ui

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import bytes.ByteStringDecoder
import com.brilavan.core.common.utils.LogUtil
import debug.DebugLogger
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import kotlin.math.ceil
import logging.LogFormatter
import strings.StringDecoder

open class JustifyTextView : TextView {
    /**
     * Per-draw state shared between onDraw and the helpers; resetState clears most of it at the
     * start of each draw, and onDraw reassigns lineCount and viewWidth itself.
     */
    private var lineCount = 0
    private var lineStart = 0
    private var lineEnd = 0
    private var nextLineStart = 0
    private var nextLineEnd = 0
    private var viewWidth = 0
    /**
     * Natural width of the current line, passed to drawJustified as the width to stretch from.
     */
    private var segmentWidth = 0f
    private var lineText: String = ""
    private var lastLineText: String = ""
    /**
     * Baseline y of the current line; it starts at textSize and grows by lineHeight per line, and
     * drawPlainLine draws at this field rather than at a parameter.
     */
    private var baseY = 0
    private var lineHeight = 0
    private var measuredText: CharSequence? = null
    /**
     * Gap returned by the last drawJustified call; drawPlainLine reuses it, so a trailing line
     * keeps roughly the spacing of the justified line before it.
     */
    private var extraSpacing = 0f
    private var lineIndex = 0
    private var nextIndex = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @RequiresApi(api = 21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    // 绘制两端对齐的文本
    private fun drawJustified(canvas: Canvas, line: String, lineWidth: Float, y: Int, startX: Float): Float {
        // Draws the line character by character from startX at baseline y, adding the same gap
        // after each one, and returns that gap so callers can store it in extraSpacing.
        var x = startX
        var startIdx = 0
        var rest = line
        val end = line.length
        // 以两个空格开头时，先绘制前缀并去掉前三个字符
        if (end > 3 && line[0] == ' ' && line[1] == ' ') {
            // For a line longer than three characters that begins with two spaces, a decoded
            // prefix replaces the first three characters, x advances by the width of a separately
            // decoded string, and lineWidth still covers the whole original line.
            canvas.drawText(m_2.b(28, byteArrayOf()), x, y.toFloat(), paint)
            x += Layout.getDesiredWidth(StringDecoder.decode(154, byteArrayOf()), paint)
            rest = line.substring(3)
        }

        // 只参与间距计算的字符数（去掉最后一个字符）
        val justifyCount = rest.length - 1

        // 两个全角空格的缩进整体绘制
        if (rest.length > 2 && rest[0] == '\u3000' && rest[1] == '\u3000') {
            // The ideographic-space pair is drawn as one string so no gap is added between its
            // characters; justifyCount was fixed before this step, so it still counts them.
            val indentStr = rest.substring(0, 2)
            val indentW = Layout.getDesiredWidth(indentStr, paint)
            canvas.drawText(indentStr, x, y.toFloat(), paint)
            x += indentW
            startIdx = 2
        }

        // 计算额外间距
        val extraSpace = (viewWidth - lineWidth) / justifyCount.toFloat()

        // The gap is the leftover width divided by justifyCount; for example viewWidth 300,
        // lineWidth 280 and an 11-character rest give 20 / 10 = 2 px, and a line wider than the
        // view gives a negative gap.
        for (i in startIdx until rest.length) {
            val ch = rest[i].toString()
            val charWidth = Layout.getDesiredWidth(ch, paint)
            canvas.drawText(ch, x, y.toFloat(), paint)
            x += charWidth + extraSpace
        }
        return extraSpace
    }

    /**
     * Returns the draw to the top of the view with no spacing carried over from the previous
     * frame.
     */
    private fun resetState() {
        lineStart = 0
        lineEnd = 0
        nextLineStart = 0
        nextLineEnd = 0
        segmentWidth = 0f
        lineText = ""
        lastLineText = ""
        baseY = 0
        lineHeight = 0
        lineIndex = 0
        nextIndex = 0
        this.extraSpacing = 0f
    }

    /**
     * Draws the first two characters at x 0, then the rest starting at their combined width; the
     * rest stays unstretched when it is empty, ends in a newline, or is on the last line.
     */
    private fun drawIndentedLine(canvas: Canvas, line: String, baseY: Float) {
        // Lines shorter than two characters draw nothing here.
        if (line.isNullOrEmpty() || line.length < 2) return
        val indent = line.substring(0, 2)
        val body = line.substring(2)
        canvas.drawText(indent, 0f, baseY, paint)
        var startX = Layout.getDesiredWidth(indent.substring(0, 1), paint)
        startX += Layout.getDesiredWidth(indent.substring(1, 2), paint)
        if (body.isNullOrEmpty() || body.last() == '\n' || lineIndex == lineCount - 1) {
            drawPlainLine(canvas, body, startX)
        } else {
            // The body starts at startX, but segmentWidth includes the indent, so the leftover
            // split among the body's gaps is viewWidth minus the full line width.
            extraSpacing = drawJustified(canvas, body, segmentWidth, this.baseY, startX)
        }
    }

    /**
     * Draws from startX at the baseY field, using the current extraSpacing instead of computing a
     * gap of its own.
     */
    private fun drawPlainLine(canvas: Canvas, line: String, startX: Float) {
        // A negative gap left by an over-wide justified line is clamped to zero, so characters are
        // never closer than their natural width.
        if (extraSpacing < 0f) extraSpacing = 0f
        var x = startX

        if (line != null && !TextUtils.isEmpty(line)) {
            // Predicts the end x with the current gap; if that plus one more last-character width
            // reaches viewWidth, the gap is cut once by a third, for example 3 px to 2 px.
            val lastCharWidth = Layout.getDesiredWidth(line.substring(line.length - 1), paint)
            var totalWidth = x
            for (i in 0 until line.length) {
                totalWidth += Layout.getDesiredWidth(line[i].toString(), paint) + extraSpacing
            }
            // 超出视图宽度时收窄间距
            if (totalWidth + lastCharWidth >= viewWidth) {
                extraSpacing -= (extraSpacing / 3)
            }
        }
        for (i in line.indices) {
            val ch = line[i].toString()
            val charWidth = Layout.getDesiredWidth(ch, paint)
            canvas.drawText(ch, x, baseY.toFloat(), paint)
            x += charWidth + extraSpacing
        }
    }

    /**
     * True only for lines longer than two characters that start with a digit followed by a period:
     * "1.Item" matches, while "1." and "12.Item" do not.
     */
    private fun isNumberedItem(line: String?): Boolean {
        if (line == null) return false
        return !(line.isNullOrEmpty() || line.length <= 2 || !Character.isDigit(line[0]) || line[1] != '.')
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredText = text
        // Content width excludes horizontal padding; a zero or negative result skips the layout
        // and uses the minimum size.
        val width = View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val mText = this.measuredText
        if (mText != null && mText.isNotEmpty() && width > 0) {
            // 文本不为空且宽度有效
            val staticLayout = try {
                StaticLayout(
                    mText, paint,
                    width, Layout.Alignment.ALIGN_NORMAL, this.getLineSpacingMultiplier(),
                    this.getLineSpacingExtra(), true
                )
            } catch (e: Exception) {
                // If the layout cannot be built, the failure is logged and the dimensions already
                // set by super.onMeasure are kept.
                val message = m_2.b(44, byteArrayOf()) + e.message
                LogUtil.d(m_2.b(208, byteArrayOf()), message)
                return
            }
            // resolveSizeAndState fits the padded text size to the parent's constraints in each
            // direction.
            val defaultWidth = paddingLeft + width + paddingRight
            val defaultHeight = staticLayout.height + paddingTop + paddingBottom
            val measureWidth = View.resolveSizeAndState(defaultWidth, widthMeasureSpec, 0)
            val measuredHeight = View.resolveSizeAndState(defaultHeight, heightMeasureSpec, 0)
            setMeasuredDimension(measureWidth, measuredHeight)
        } else {
            // 文本为空或宽度无效，设置一个默认的测量结果
            val measureWidth = View.resolveSizeAndState(suggestedMinimumWidth, widthMeasureSpec, 0)
            val measuredHeight = View.resolveSizeAndState(suggestedMinimumHeight, heightMeasureSpec, 0)
            setMeasuredDimension(measureWidth, measuredHeight)
        }
    }

    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Shifts the canvas by paddingLeft so x 0 is the content edge, draws each line, then shifts it
     * back.
     */
    final override fun onDraw(canvas: Canvas) {
        // 重置所有状态变量
        resetState()
        val p = paint
        p.color = currentTextColor
        p.drawableState = drawableState
        // Content width that justified lines are stretched to fill.
        viewWidth = measuredWidth - paddingLeft - paddingRight

        val line = text.toString()

        // The first baseline sits textSize pixels below the canvas top, and each later line adds
        // lineHeight.
        baseY += textSize.toInt()
        // Only logs the text length; the result of appendDecoded just picks the logged value and
        // does not affect drawing.
        val lengthTag = m_2.b(107, ByteStringDecoder.decode(byteArrayOf()))
        val lengthBuilder = StringBuilder()
        LogUtil.d(
            lengthTag,
            if (LogFormatter.appendDecoded(172, byteArrayOf(), lengthBuilder, line) != null) "" + line.length
            else m_2.b(225, byteArrayOf())
        )

        // This return comes before the translate, so without a layout the canvas is left
        // untouched.
        val layout = layout ?: return
        canvas.translate(paddingLeft.toFloat(), 0f)
        val fm = p.fontMetrics
        // For example, ascent -28 and descent 7 give 35, and with a multiplier of 1.2 and an extra
        // of 4 each line advances 46 px.
        lineHeight = ceil((fm.descent - fm.ascent).toDouble()).toInt() // 单倍行高
        lineHeight = (lineHeight.toFloat() * layout.spacingMultiplier + layout.spacingAdd).toInt() // 加上行间距（乘数+额外值）
        lineCount = layout.lineCount

        val countBuilder = StringBuilder()
        StringBuilderAppender.append(byteArrayOf(), 252, countBuilder)
        val countMessage = countBuilder.append(lineCount).toString()
        DebugLogger.log(byteArrayOf(), 223, countMessage)

        // 单行文本原样绘制，不做两端对齐
        if (lineCount == 1) {
            // A line count of zero matches neither branch, so empty text draws nothing.
            canvas.drawText(line, 0f, baseY.toFloat(), paint)
        } else if (lineCount > 1) {

            // True only for exactly two lines; the combined branch then runs on the first pass
            // with lineIndex 0, so this flag lets the numbered-line check apply there too.
            val firstHasIndent = lineCount == 2

            // 逐行处理：左右对齐效果
            while (lineIndex < lineCount) {
                // One line is drawn per pass until the second-to-last line, where the last two are
                // drawn together and the loop ends.
                nextIndex = lineIndex + 1

                // 最后两行一起处理
                if (nextIndex == lineCount - 1) {
                    LogFormatter.log(byteArrayOf(), 144, m_2.b(95, byteArrayOf()))
                    lineStart = layout.getLineStart(lineIndex)
                    lineEnd = layout.getLineEnd(lineIndex)
                    nextLineStart = layout.getLineStart(nextIndex)
                    nextLineEnd = layout.getLineEnd(nextIndex)
                    val rangeMessage = m_2.b(198, byteArrayOf()) + lineStart +
                            m_2.b(106, byteArrayOf()) + lineEnd
                    LogUtil.d(m_2.b(123, byteArrayOf()), rangeMessage)
                    val nextBuilder = StringBuilder()
                    nextBuilder.append(m_2.b(54, byteArrayOf()))
                    nextBuilder.append(nextLineStart)
                    StringBuilderAppender.append(byteArrayOf(), 175, nextBuilder)
                    val nextMessage = nextBuilder.append(nextLineEnd).append(m_2.b(49, byteArrayOf()))
                        .append(nextLineEnd - nextLineStart).toString()
                    LogUtil.d(m_2.b(9, byteArrayOf()), nextMessage)
                    val textMessage: String
                    val textTag: String
                    // 末行过短时，把倒数第二行的最后一个字符移到末行
                    if (nextLineEnd - nextLineStart < 3) {
                        LogUtil.d(m_2.b(166, ByteStringDecoder.decode(byteArrayOf())), m_2.b(200, byteArrayOf()))
                        segmentWidth = Layout.getDesiredWidth(line, lineStart, lineEnd - 1, paint)
                        lineText = line.substring(lineStart, lineEnd - 1)
                        lastLineText = line.substring(nextLineStart - 1, nextLineEnd)
                        val textBuilder = StringBuilder()
                        StringBuilderAppender.append(byteArrayOf(), 138, textBuilder)
                        textMessage = textBuilder.append(lastLineText)
                            .append(m_2.b(141, byteArrayOf())).append(lineText)
                            .append(m_2.b(234, byteArrayOf()))
                            .append(segmentWidth).toString()
                        textTag = m_2.b(120, ByteStringDecoder.decode(byteArrayOf()))
                    } else {
                        LogUtil.d(m_2.b(172, byteArrayOf()), m_2.b(77, byteArrayOf()))
                        segmentWidth = Layout.getDesiredWidth(line, lineStart, lineEnd, paint)
                        lineText = line.substring(lineStart, lineEnd)
                        lastLineText = line.substring(nextLineStart, nextLineEnd)
                        val textBuilder = StringBuilder()
                        textBuilder.append(m_2.b(235, byteArrayOf()))
                        textBuilder.append(lastLineText)
                        textBuilder.append(m_2.b(166, byteArrayOf()))
                        textBuilder.append(lineText)
                        StringBuilderAppender.append(byteArrayOf(), 191, textBuilder)
                        textMessage = textBuilder.append(segmentWidth).toString()
                        textTag = m_2.b(128, byteArrayOf())
                    }
                    LogUtil.d(textTag, textMessage)

                    // ① 第一行是缩进→缩进续行对齐；
                    if (firstHasIndent && isNumberedItem(lineText)) {
                        LogUtil.d(
                            m_2.b(188, ByteStringDecoder.decode(byteArrayOf())),
                            m_2.b(219, ByteStringDecoder.decode(byteArrayOf()))
                        )
                        val indentBuilder = StringBuilder()
                        StringBuilderAppender.append(byteArrayOf(), 34, indentBuilder)
                        indentBuilder.append(lineText)
                        StringBuilderAppender.append(byteArrayOf(), 11, indentBuilder)
                        val indentMessage = indentBuilder.append(segmentWidth)
                            .append(m_2.b(216, byteArrayOf()))
                            .append(baseY).toString()
                        DebugLogger.log(byteArrayOf(), 57, indentMessage)
                        drawIndentedLine(canvas, lineText, baseY.toFloat())
                    } else if (line[lineEnd - 1] == '\n') {
                        // 段落末行 → 左对齐（不拉伸）
                        drawPlainLine(canvas, lineText, 0f)
                    } else {
                        // Reached when the line is not treated as numbered and the character at
                        // its original end, even if it was moved down, is not a newline.
                        this.extraSpacing = drawJustified(canvas, lineText, segmentWidth, baseY, 0f)
                    }
                    // baseY must advance before the last line is drawn, because drawPlainLine
                    // reads the field.
                    baseY += lineHeight
                    // The last line is drawn unstretched with whatever gap extraSpacing holds,
                    // which is the penultimate line's gap when that line was justified.
                    drawPlainLine(canvas, lastLineText, 0f)
                    break
                }

                // Normal path for every line before the final pair.
                lineStart = layout.getLineStart(lineIndex)
                lineEnd = layout.getLineEnd(lineIndex)
                segmentWidth = Layout.getDesiredWidth(line, lineStart, lineEnd, paint)
                val lineBuilder = StringBuilder()
                StringBuilderAppender.append(byteArrayOf(), 146, lineBuilder)
                lineBuilder.append(lineEnd - lineStart)
                StringBuilderAppender.append(byteArrayOf(), 242, lineBuilder)
                lineBuilder.append(lineStart)
                StringBuilderAppender.append(byteArrayOf(), 55, lineBuilder)
                val lineMessage = lineBuilder.append(lineEnd).toString()
                LogUtil.d(m_2.b(19, byteArrayOf()), lineMessage)
                lineText = line.substring(lineStart, lineEnd)
                // ① 第一行是缩进→缩进续行对齐；
                if (lineIndex == 0 && isNumberedItem(lineText)) {
                    LogUtil.d(m_2.b(164, byteArrayOf()), m_2.b(41, ByteStringDecoder.decode(byteArrayOf())))
                    val indentBuilder = StringBuilder()
                    StringBuilderAppender.append(byteArrayOf(), 226, indentBuilder)
                    val indentMessage = indentBuilder.append(lineText)
                        .append(m_2.b(189, byteArrayOf()))
                        .append(segmentWidth)
                        .append(m_2.b(146, byteArrayOf()))
                        .append(baseY).toString()
                    DebugLogger.log(byteArrayOf(), 153, indentMessage)
                    drawIndentedLine(canvas, lineText, baseY.toFloat())
                } else {
                    // ② 非末行且末尾不含换行符 → 左右对齐
                    // ③ 内部段落的末行 → 左对齐（不拉伸）
                    if (lineText?.isNotEmpty() != true || lineText[lineText.length - 1] == '\n' || lineIndex == lineCount - 1) {
                        drawPlainLine(canvas, lineText, 0f)
                    } else {
                        // 否则：两端对齐
                        this.extraSpacing = drawJustified(canvas, lineText, segmentWidth, baseY, 0f)
                    }
                }
                baseY += lineHeight
                lineIndex++
            }
        }
        // Undoes the paddingLeft shift so the canvas is returned to its original offset.
        canvas.translate(-paddingLeft.toFloat(), 0f)
    }
}
