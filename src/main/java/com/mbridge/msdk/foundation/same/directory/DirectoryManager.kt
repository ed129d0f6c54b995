/*
 * Creates the directory tree described by a BaseDirectoryConfig and records each directory's File
 * against its type so that callers can look it up by type. The companion holds one shared
 * instance: init stores it, and getInstance asks DirectoryInitializer to set it when none exists
 * and a context is available. createAll walks depth-first from the root spec, and each child's
 * path is built from its parent's recorded File, which the companion getFile reads from the shared
 * instance's entries.
 */
package com.mbridge.msdk.foundation.same.directory

import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.tools.DirectoryInitializer
import com.mbridge.msdk.foundation.tools.Logger2
import java.io.File
import kotlin.jvm.internal.m_2

class DirectoryManager private constructor(private val config: BaseDirectoryConfig) {

    private val entries = mutableListOf<DirectoryEntry>()

    fun createAll(): Boolean {
       return createDirectory(config.rootDirectory())
    }

    private fun createDirectory(spec: DirectorySpec): Boolean {

        val parent = spec.getParent()
        // A spec with no parent uses its name as the whole path.
        val dirPath = if (parent == null) {
            spec.getName()
        } else {
            // If the parent's type has no recorded entry, creation stops and reports failure.
            val parentDir = getFile(parent.getType()) ?: return false
            "${parentDir.absolutePath}${File.separator}${spec.getName()}"
        }

        val dir = File(dirPath)

        // An existing directory is reused, and mkdirs also creates any missing intermediate
        // folders.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false // 创建失败
            }
        }
        // The entry must be recorded before its children are created, because each child looks up
        // this directory by type to build its own path.
        entries.add(DirectoryEntry(spec.getType(), dir))

        spec.getChildren()?.forEach { child ->
            if (!createDirectory(child)) {
                // Because forEach is inline, this return exits createDirectory at the first
                // failing child. Directories and entries created before that point are kept.
                return false
            }
        }
        return true
    }

    companion object {

        @Volatile
        private var instance: DirectoryManager? = null

        /**
         * 获取指定类型的目录 File 对象
         */
        fun getFile(type: DirectoryType):File? {
            try {
                // The scan returns the first entry whose type matches, so duplicate types resolve
                // to the earliest one. A missing instance or an empty list gives null.
                getInstance()?.entries?.takeIf { it.isNotEmpty() }?.forEach {
                    if (it.type == type) {
                        return it.file
                    }
                }
            }catch (th: Throwable){
                // Any Throwable thrown during the lookup is logged and turned into a null result.
                Logger2.log(m_2.b(238, byteArrayOf()), th.message, th)
            }
            return null
        }

        fun getPath(type: DirectoryType): String? = getFile(type)?.absolutePath

        @Synchronized
        fun init(config: BaseDirectoryConfig) {
            // Only the first config is kept; later calls have no effect.
            if (instance == null) {
                instance = DirectoryManager(config)
            }
        }

        @Synchronized
        fun getInstance(): DirectoryManager? {
            if (instance == null) {
                // With no context, nothing is initialized and null is returned.
                if (SdkController.getInstance().getContext() != null) {
                    DirectoryInitializer.initialize(SdkController.getInstance().getContext())
                }
            }
            return instance
        }
    }

    private data class DirectoryEntry(val type: DirectoryType, val file: File)
}
