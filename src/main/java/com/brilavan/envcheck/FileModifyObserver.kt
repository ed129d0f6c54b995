/*
 * Watches one File through Android's FileObserver and calls RecordDetectUtil.markRecording on
 * MODIFY events, only logging everything else.
 */
package com.brilavan.envcheck

import android.os.FileObserver
import java.io.File
import kotlin.jvm.internal.m_2

internal class FileModifyObserver(file: File) : FileObserver(file) {

    override fun onEvent(event: Int, path: String?) {
        LogUtil.LOGD(m_2.b(225, byteArrayOf()))
        // The match is exact equality, so an event value carrying extra flag bits besides MODIFY
        // falls into the empty branch.
        when (event) {
            FileObserver.MODIFY -> {
                RecordDetectUtil.markRecording()
            }
            else -> {
            }
        }
    }
}
