/*
 * Implements the video signal interface by logging only: each command builds a message from its
 * arguments and writes it through Logger2, without touching any view. Methods with several
 * arguments chain appenders on one StringBuilder in argument order, and the last appender call
 * returns the finished message. Query methods return fixed values, so callers see zero border
 * geometry, no H5 canvas and a constant progress string.
 */
package com.mbridge.msdk.video.signal.impl

import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.video.signal.VideoSignal
import decoding.StringDecoder
import intappend.IntAppender
import kotlin.jvm.internal.m_2
import segmentappend.SegmentAppender
import stringappend.StringAppender
import valueappend.ValueAppender

class VideoSignalImpl : VideoSignal {
    /**
     * The fitXY value is appended once and the built message is logged; no scaling is applied.
     */
    override fun setScaleFitXY(fitXY: Int) {
        val builder = StringBuilder()
        val message = ValueAppender.appendIntAndBuild(191, byteArrayOf(), builder, fitXY)
        Logger2.log(StringDecoder.decode(14, byteArrayOf()), message)
    }

    override fun setVisible(visibility: Int) {
        val builder = StringBuilder()
        val message = IntAppender.appendAndBuild(180, byteArrayOf(), builder, visibility)
        Logger2.log(m_2.b(238, byteArrayOf()), message)
    }

    /**
     * The params argument is ignored; the log message is fixed.
     */
    override fun showIVRewardAlertView(params: String?) {
        Logger2.log(StringDecoder.decode(165, byteArrayOf()), m_2.b(98, byteArrayOf()))
    }

    override fun alertWebViewShowed() {
        Logger2.log(m_2.b(32, byteArrayOf()), m_2.b(249, byteArrayOf()))
    }

    /**
     * mute and soundVisible are appended to the same builder first, and then extra completes the
     * message, so the logged text keeps argument order.
     */
    override fun soundOperate(mute: Int, soundVisible: Int, extra: String?) {
        val builder = StringBuilder()
        SegmentAppender.append(48, byteArrayOf(), builder, mute)
        SegmentAppender.append(194, byteArrayOf(), builder, soundVisible)
        val message = StringAppender.appendAndBuild(43, byteArrayOf(), builder, extra)
        Logger2.log(StringDecoder.decode(81, byteArrayOf()), message)
    }

    override fun videoOperate(status: Int) {
        val builder = StringBuilder()
        val message = IntAppender.appendAndBuild(250, byteArrayOf(), builder, status)
        Logger2.log(StringDecoder.decode(195, byteArrayOf()), message)
    }

    override fun showAlertView() {
        Logger2.log(m_2.b(158, byteArrayOf()), StringDecoder.decode(109, byteArrayOf()))
    }

    /**
     * The type argument is not included in the message.
     */
    override fun hideAlertView(type: Int) {
        Logger2.log(StringDecoder.decode(161, byteArrayOf()), StringDecoder.decode(111, byteArrayOf()))
    }

    override fun setCover(isCover: Boolean) {
        val builder = StringBuilder()
        val message = ValueAppender.appendBooleanAndBuild(29, byteArrayOf(), builder, isCover)
        Logger2.log(StringDecoder.decode(226, byteArrayOf()), message)
    }

    /**
     * Reports that no H5 canvas is in use.
     */
    override fun isH5Canvas(): Boolean {
        return false
    }

    /**
     * progress is appended before visibility, and the second call returns the complete message.
     */
    override fun progressOperate(progress: Int, visibility: Int) {
        val builder = StringBuilder()
        IntAppender.append(78, byteArrayOf(), builder, progress)
        val message = ValueAppender.appendIntAndBuild(36, byteArrayOf(), builder, visibility)
        Logger2.log(StringDecoder.decode(36, byteArrayOf()), message)
    }

    /**
     * state is only appended and logged; no button changes here.
     */
    override fun notifyCloseBtn(state: Int) {
        val builder = StringBuilder()
        val message = IntAppender.appendAndBuild(38, byteArrayOf(), builder, state)
        Logger2.log(StringDecoder.decode(67, byteArrayOf()), message)
    }

    override fun dismissAllAlert() {
        Logger2.log(m_2.b(242, byteArrayOf()), m_2.b(198, byteArrayOf()))
    }

    /**
     * The flag is not logged, so the message is the same for true and false.
     */
    override fun setMiniEndCardState(isMiniEndCard: Boolean) {
        Logger2.log(m_2.b(2, byteArrayOf()), m_2.b(226, byteArrayOf()))
    }

    /**
     * Follows the same pattern as the three-argument overload, without the extra string.
     */
    override fun soundOperate(mute: Int, soundVisible: Int) {
        val builder = StringBuilder()
        SegmentAppender.append(205, byteArrayOf(), builder, mute)
        val message = IntAppender.appendAndBuild(81, byteArrayOf(), builder, soundVisible)
        Logger2.log(StringDecoder.decode(45, byteArrayOf()), message)
    }

    /**
     * Logs the query and returns a fixed string that does not depend on playback.
     */
    override fun getCurrentProgress(): String? {
        Logger2.log(StringDecoder.decode(29, byteArrayOf()), m_2.b(36, byteArrayOf()))
        return m_2.b(161, byteArrayOf())
    }

    /**
     * close and then viewVisible share one builder; the second call returns the message.
     */
    override fun closeVideoOperate(close: Int, viewVisible: Int) {
        val builder = StringBuilder()
        IntAppender.append(91, byteArrayOf(), builder, close)
        val message = ValueAppender.appendIntAndBuild(238, byteArrayOf(), builder, viewVisible)
        Logger2.log(StringDecoder.decode(149, byteArrayOf()), message)
    }

    /**
     * The layout values go into one builder in order, and only the final borderHeight call builds
     * the message, so one log line carries the whole layout.
     */
    override fun showVideoLocation(marginTop: Int, marginLeft: Int, width: Int, height: Int, radius: Int, borderTop: Int, borderLeft: Int, borderWidth: Int, borderHeight: Int) {
        val builder = StringBuilder()
        SegmentAppender.append(162, byteArrayOf(), builder, marginTop)
        SegmentAppender.append(229, byteArrayOf(), builder, marginLeft)
        SegmentAppender.append(222, byteArrayOf(), builder, width)
        IntAppender.append(191, byteArrayOf(), builder, height)
        IntAppender.append(201, byteArrayOf(), builder, radius)
        SegmentAppender.append(175, byteArrayOf(), builder, borderTop)
        IntAppender.append(54, byteArrayOf(), builder, borderTop)
        SegmentAppender.append(106, byteArrayOf(), builder, borderLeft)
        SegmentAppender.append(210, byteArrayOf(), builder, borderWidth)
        val message = IntAppender.appendAndBuild(24, byteArrayOf(), builder, borderHeight)
        Logger2.log(m_2.b(32, byteArrayOf()), message)
    }

    /**
     * Each border getter returns 0 whatever was passed to showVideoLocation, because no layout is
     * stored.
     */
    override fun getBorderViewRadius(): Int {
        return 0
    }

    override fun getBorderViewTop(): Int {
        return 0
    }

    override fun getBorderViewWidth(): Int {
        return 0
    }

    override fun getBorderViewLeft(): Int {
        return 0
    }

    /**
     * visibility is the only value logged.
     */
    override fun progressBarOperate(visibility: Int) {
        val builder = StringBuilder()
        val message = ValueAppender.appendIntAndBuild(102, byteArrayOf(), builder, visibility)
        Logger2.log(m_2.b(126, byteArrayOf()), message)
    }

    override fun getBorderViewHeight(): Int {
        return 0
    }
}
