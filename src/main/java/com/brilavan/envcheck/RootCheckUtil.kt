/*
 * Decides whether the device looks rooted by running up to four probes in order and stopping at
 * the first hit: a CommandUtil.execWhich lookup, a scan of one directory's entries, an existence
 * check over a fixed list of paths, and a second execWhich lookup. Each later probe runs only
 * while result is still false, and the hit is logged before returning.
 */
package com.brilavan.envcheck

import android.text.TextUtils
import decoder.StringDecoder
import java.io.File
import kotlin.jvm.internal.m_2

object RootCheckUtil {

    @JvmStatic
    fun checkIsRoot(): Boolean {
        var result = false

        try {
            // A non-empty lookup result counts as a hit; an exception leaves result false so the
            // next probe still runs.
            val execPath = CommandUtil.execWhich(m_2.b(26, byteArrayOf()))
            if (!TextUtils.isEmpty(execPath)) {
                result = true
                LogUtil.LOGE(m_2.b(212, byteArrayOf()) + execPath)
            }
        } catch (e: Exception) {
            // a failed lookup counts as not found
        }

        if (!result) {
            val dirFile = File(m_2.b(133, byteArrayOf()))
            if (dirFile.exists() && dirFile.isDirectory) {
                // listFiles returns null when the directory cannot be read, which is treated as no
                // match.
                var childFile = dirFile.listFiles()
                if (childFile != null) {
                    for (subfile in childFile) {
                        // This is a substring match on the entry name, and the loop stops at the
                        // first entry that contains the value.
                        if (subfile.name.contains(m_2.b(165, byteArrayOf()))) {
                            result = true
                            LogUtil.LOGE(StringDecoder.decode(145, byteArrayOf()) + subfile.name)
                            break
                        }
                    }
                }
            }
        }

        if (!result) {
            val paths = arrayListOf(
                    StringDecoder.decode(243, byteArrayOf()),
                    m_2.b(149, byteArrayOf()),
                    m_2.b(75, byteArrayOf()),
                    StringDecoder.decode(99, byteArrayOf()),
                    StringDecoder.decode(187, byteArrayOf()),
                    StringDecoder.decode(191, byteArrayOf()),
                    StringDecoder.decode(185, byteArrayOf()),
                    StringDecoder.decode(134, byteArrayOf()),
                    m_2.b(244, byteArrayOf())
            )
            // Only existence is tested, not permissions or contents; the first existing path ends
            // the scan.
            for (path in paths) {
                if (File(path).exists()) {
                    result = true
                    LogUtil.LOGE(m_2.b(250, byteArrayOf()) + path)
                    break
                }
            }
        }

        if (!result) {
            try {
                val execWhich = CommandUtil.execWhich(m_2.b(92, byteArrayOf()))
                if (!TextUtils.isEmpty(execWhich)) {
                    result = true
                    LogUtil.LOGE(m_2.b(98, byteArrayOf()) + execWhich)
                }
            } catch (e: Exception) {
                // a failed lookup counts as not found
            }
        }

        return result
    }
}
