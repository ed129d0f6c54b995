/*
 * The player-side interface the H5 template drives: commands for scaling, visibility, sound,
 * playback, progress, alerts, the close button and the video's placement and border, plus getters
 * the page reads back. The int arguments pass through as given, and this interface fixes no ranges
 * for them.
 */
package com.mbridge.msdk.video.signal

// What the H5 template asks of the video player.
interface VideoSignal {
    fun setScaleFitXY(fitXY: Int)
    fun setVisible(visibility: Int)
    fun showIVRewardAlertView(params: String?)
    fun alertWebViewShowed()
    fun soundOperate(mute: Int, soundVisible: Int, extra: String?)
    fun videoOperate(status: Int)
    fun showAlertView()
    fun hideAlertView(type: Int)
    fun setCover(isCover: Boolean)
    fun isH5Canvas(): Boolean
    fun progressOperate(progress: Int, visibility: Int)
    fun notifyCloseBtn(state: Int)
    fun dismissAllAlert()
    fun setMiniEndCardState(isMiniEndCard: Boolean)
    /**
     * Overloads the soundOperate above, without the extra string.
     */
    fun soundOperate(mute: Int, soundVisible: Int)
    fun getCurrentProgress(): String?
    fun closeVideoOperate(close: Int, viewVisible: Int)
    fun showVideoLocation(marginTop: Int, marginLeft: Int, width: Int, height: Int, radius: Int, borderTop: Int, borderLeft: Int, borderWidth: Int, borderHeight: Int)
    fun getBorderViewRadius(): Int
    fun getBorderViewTop(): Int
    fun getBorderViewWidth(): Int
    fun getBorderViewLeft(): Int
    fun progressBarOperate(visibility: Int)
    fun getBorderViewHeight(): Int
}
