/*
 * Sets up watchers for screen recording or capture: a display listener on the main looper and a
 * file observer on a folder under the public gallery directory, started on its own thread. The
 * outcome lives in one process-wide flag that markRecording raises and checkIsRecord reads.
 */
package com.brilavan.envcheck

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Environment
import android.os.FileObserver
import android.os.Handler
import decoder.StringDecoder
import java.io.File
import kotlin.jvm.internal.m_2
import tasks.ObserverPoller

object RecordDetectUtil {

    /**
     * Only ever set to true here, and nothing in this object clears it.
     */
    private var recording = false

    @JvmStatic
    internal fun markRecording() { recording = true }

    @JvmStatic
    fun checkIsRecord(): Boolean = recording

    @JvmStatic
    fun init(context: Context) {
        val handler = Handler(context.mainLooper)
        val dm = context.getSystemService(m_2.b(195, byteArrayOf())) as DisplayManager
        dm.registerDisplayListener(DisplayChangeListener(), handler)

        // Observe a directory under the public pictures (or DCIM) folder
        val galleryDir = if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles() != null) {
            Environment.DIRECTORY_PICTURES
        } else {
            Environment.DIRECTORY_DCIM
        }
        val rootPath = Environment.getExternalStoragePublicDirectory(galleryDir)
        val watchedDir = File(rootPath, StringDecoder.decode(231, byteArrayOf()))
        val observer: FileObserver? = when {
            // A folder that cannot be listed gives no observer. Android 10 and later use the
            // File-based observer, and older versions use the path-based one.
            watchedDir.listFiles() == null -> {
                LogUtil.LOGD(m_2.b(249, byteArrayOf()))
                null
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                LogUtil.LOGD(m_2.b(207, byteArrayOf()))
                FileModifyObserver(watchedDir)
            }
            else -> {
                LogUtil.LOGD(m_2.b(21, byteArrayOf()))
                PathModifyObserver(watchedDir.absolutePath)
            }
        }
        // The poller thread is started even when observer is null.
        Thread(ObserverPoller(observer, 0)).start()
    }
}
