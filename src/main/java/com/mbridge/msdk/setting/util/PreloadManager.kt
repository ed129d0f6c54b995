/*
 * Works like the HTML preloader but writes into the TEMPLATE directory: a background task on the
 * cached pool stores the URL's bytes under the URL's MD5 name. One shared instance serves all
 * callers. A null or empty URL returns at once.
 */
package com.mbridge.msdk.setting.util

import android.content.Context
import com.mbridge.msdk.foundation.same.directory.DirectoryManager
import com.mbridge.msdk.foundation.same.directory.DirectoryType
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.FileUtils2
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SameMD5
import java.io.File
import java.net.URL

/** Downloads a resource the settings name into the SDK's TEMPLATE directory, once per URL. */
class PreloadManager private constructor() {

    fun preload(context: Context?, url: String?) {
        if (url.isNullOrEmpty()) return
        ThreadPools.getCachedPool().execute {
            try {
                val dir = DirectoryManager.getPath(DirectoryType.TEMPLATE) ?: return@execute
                val file = File(dir, SameMD5.getMD5(url))
                // A file already present under this name is never fetched again or checked. A
                // missing directory path ends the task silently, while other exceptions are logged
                // under this class's tag.
                if (!file.exists()) FileUtils2.writeBytes(URL(url).readBytes(), file)
            } catch (e: Exception) {
                Logger2.error("PreloadManager", e.message)
            }
        }
    }

    companion object {
        private val instance = PreloadManager()

        @JvmStatic
        fun getInstance(): PreloadManager = instance
    }
}
