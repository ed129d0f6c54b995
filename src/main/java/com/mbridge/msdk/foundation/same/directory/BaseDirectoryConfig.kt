/*
 * Builds a tree of DirectorySpec nodes. rootDirectory makes a PRIMARY node named by rootPath and
 * attaches, as its children, each spec a subclass returns from buildDirectories.
 */
package com.mbridge.msdk.foundation.same.directory

/** A directory tree under rootPath: the subclass names its directories. */
abstract class BaseDirectoryConfig(private val rootPath: String) {

    abstract fun buildDirectories(): List<DirectorySpec>

    /**
     * Each call builds a fresh tree and calls buildDirectories again.
     */
    fun rootDirectory(): DirectorySpec {
        val root = DirectorySpec(DirectoryType.PRIMARY, rootPath, null)
        buildDirectories().forEach { root.addChild(it) }
        return root
    }

    protected fun addDirectory(list: MutableList<DirectorySpec>, type: DirectoryType, name: String): DirectorySpec {
        val spec = DirectorySpec(type, name, null)
        list.add(spec)
        return spec
    }
}

/** One directory: its type, name and children. */
class DirectorySpec(private val type: DirectoryType, private val name: String, private var parent: DirectorySpec?) {
    private val children = mutableListOf<DirectorySpec>()

    fun getType(): DirectoryType = type
    fun getName(): String = name
    fun getParent(): DirectorySpec? = parent
    fun getChildren(): List<DirectorySpec>? = children

    /**
     * Returns this parent rather than the new child, so chained calls keep adding siblings under
     * the same node.
     */
    fun addChild(type: DirectoryType, name: String): DirectorySpec {
        addChild(DirectorySpec(type, name, this))
        return this
    }

    internal fun addChild(child: DirectorySpec) {
        // Also sets the parent link. Specs made by addDirectory start with a null parent and get
        // one only when attached here.
        child.parent = this
        children.add(child)
    }
}
