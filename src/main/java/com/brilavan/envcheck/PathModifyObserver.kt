/*
 * Watches a path given as a String and calls RecordDetectUtil.markRecording on MODIFY events;
 * every event is logged first, and events arrive only after startWatching.
 */
package com.brilavan.envcheck

import android.os.FileObserver
import kotlin.jvm.internal.m_2

internal class PathModifyObserver : FileObserver {
    constructor(path: String) : super(path) {}

    override fun onEvent(event: Int, path: String?) {
        LogUtil.LOGD(m_2.b(160, byteArrayOf()))
        when (event) {
            FileObserver.MODIFY -> {
                RecordDetectUtil.markRecording()
            }
            else -> {
            }
        }
    }
}
