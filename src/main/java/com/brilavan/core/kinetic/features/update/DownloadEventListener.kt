/*
 * Progress listener that handleApkAction attaches to an ApkDownloader task. States 0 and 2 each
 * log an analytics event whose map carries the update type. State 1 moves the bar and marks the
 * UpdateInfo as downloading, but only for progress above zero, so a zero report leaves isDowning
 * unchanged. Other states are ignored. Unlike the listener in handleApkActionWithBar, it stores no
 * file path and touches no button.
 */
package com.brilavan.core.kinetic.features.update

import android.widget.ProgressBar

import strings.StringDecoder

import com.brilavan.core.common.download.ApkDownloader
import com.brilavan.core.common.download.DownMsg
import com.brilavan.core.kinetic.jni.UmengNative

import java.util.HashMap

import kotlin.jvm.internal.m_2

internal class DownloadEventListener(
    private val type: Int,
    private val bar: ProgressBar,
    private val updateInfo: UpdateInfo
) : ApkDownloader.DownMsgInterface {

    override fun downMsgListener(downMsg: DownMsg) {
        when (downMsg.getState()) {
            0 -> {
                val map = HashMap<String?, Any?>()
                map[StringDecoder.decode(110, byteArrayOf())] = type
                UmengNative.event( m_2.b(14, byteArrayOf()), map )
            }
            1 -> {
                val progress = downMsg.getProgress()
                if (progress > 0) {
                    bar.setProgress(progress)
                    updateInfo.setDowning(true)
                }
            }
            2 -> {
                val map = HashMap<String?, Any?>()
                map[StringDecoder.decode(149, byteArrayOf())] = type
                UmengNative.event( StringDecoder.decode(32, byteArrayOf()), map )
            }
            else -> {

            }
        }
    }
}
