/*
 * Builds the default directory layout under a root path: top-level specs go into the list through
 * addDirectory, and specs nested one level below them are attached through addChild on the value
 * addDirectory returns. Each name comes from a decode call or, for the final batch, from the enum
 * constant's name.
 */
package com.mbridge.msdk.foundation.same.directory

import decoder.StringDecoder
import kotlin.jvm.internal.m_2

class DefaultDirectoryConfig(rootPath: String) : BaseDirectoryConfig(rootPath) {

    override fun buildDirectories(): List<DirectorySpec> {
        // Specs are appended in call order, so the order of the addDirectory calls below decides
        // which of two same-typed entries comes first.
        val list = mutableListOf<DirectorySpec>()

        addDirectory(list, DirectoryType.PRIMARY, m_2.b(232, byteArrayOf()))
        addDirectory(list, DirectoryType.GROUP, StringDecoder.decode(173, byteArrayOf()))
            .addChild(DirectoryType.GROUP_CHILD, m_2.b(157, byteArrayOf()))

        // The download spec is kept in a variable so that all six children below attach to the
        // same parent.
        val downloadRoot = addDirectory(list, DirectoryType.DOWNLOAD, StringDecoder.decode(150, byteArrayOf()))
        downloadRoot.addChild(DirectoryType.DOWNLOAD_FIRST, m_2.b(78, byteArrayOf()))
        downloadRoot.addChild(DirectoryType.DOWNLOAD_SECOND, StringDecoder.decode(215, byteArrayOf()))
        downloadRoot.addChild(DirectoryType.DOWNLOAD_THIRD, StringDecoder.decode(66, byteArrayOf()))
        downloadRoot.addChild(DirectoryType.DOWNLOAD_FOURTH, m_2.b(113, byteArrayOf()))
        downloadRoot.addChild(DirectoryType.DOWNLOAD_FIFTH, m_2.b(60, byteArrayOf()))
        downloadRoot.addChild(DirectoryType.DOWNLOAD_SIXTH, StringDecoder.decode(11, byteArrayOf()))

        // The same type is registered twice; lookups return the first one.
        addDirectory(list, DirectoryType.SHARED, m_2.b(9, byteArrayOf()))
        addDirectory(list, DirectoryType.SECONDARY, StringDecoder.decode(233, byteArrayOf()))
        addDirectory(list, DirectoryType.SHARED, m_2.b(180, byteArrayOf()))
        // the types the SDK's parts ask for
        listOf(DirectoryType.KV_STORE, DirectoryType.SETTINGS, DirectoryType.OMID, DirectoryType.HTML,
            DirectoryType.VIDEO, DirectoryType.TEMPLATE, DirectoryType.MRAID_CACHE)
            .forEach { addDirectory(list, it, it.name.lowercase()) }

        // The returned list holds only the top-level specs; their children are reached through the
        // specs themselves.
        return list

    }


}
