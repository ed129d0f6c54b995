/*
 * Keeps a size-bounded map from string keys to RetryEntry values, evicting the least recently used
 * entries once the bound is passed. The LinkedHashMap runs in access order, so each get moves its
 * key to the newest end and trimOnce removes the eldest. currentSize tracks total weight through
 * sizeOf, which counts every entry as 1, so the bound is an entry count. Mutations take the
 * instance lock, and put trims afterwards with one eviction per lock acquisition.
 */
package com.mbridge.msdk.click.retry

import decoder.StringDecoder
import kotlin.jvm.internal.m_2

class BoundedLruCache(maxSize: Int) {

    private val maxSize: Int

    private var currentSize = 0

    /**
     * The third argument true switches the map to access order, which makes the first iterator
     * entry the least recently used one.
     */
    private val map: LinkedHashMap<String, RetryEntry> =
        LinkedHashMap(0, 0.75f, true)

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException(m_2.b(42, byteArrayOf()))
        }
        this.maxSize = maxSize
    }

    private fun sizeOf(key: String?, entry: RetryEntry?): Int {
        return 1
    }

    operator fun get(key: String?): RetryEntry? {
        if (key == null) {
            throw NullPointerException(m_2.b(134, byteArrayOf()))
        }

        synchronized(this) {
            val mapValue = map[key]
            if (mapValue != null) {
                return mapValue
            }
        }
        return null
    }

    @Synchronized
    override fun toString(): String {
        return String.format(
            StringDecoder.decode(154, byteArrayOf()),
            maxSize
        )
    }

    fun remove(key: String?) {
        if (key == null) {
            throw NullPointerException(m_2.b(171, byteArrayOf()))
        }

        var previous: RetryEntry?
        synchronized(this) {
            previous = map.remove(key)
            if (previous != null) {
                currentSize -= sizeOf(key, previous)
            }
        }
    }

    fun put(key: String?, value: RetryEntry?): Boolean {
        if (key == null || value == null) {
            throw NullPointerException(StringDecoder.decode(68, byteArrayOf()))
        }

        var previous: RetryEntry?
        synchronized(this) {
            // Replacing an existing key adds the new weight and subtracts the old, so currentSize
            // stays equal to the entry count; with maxSize 50 and 50 entries, a new key makes it
            // 51 and one eviction follows.
            currentSize += sizeOf(key, value)
            previous = map.put(key, value)
            if (previous != null) {
                currentSize -= sizeOf(key, previous)
            }
        }

        trimToSize(maxSize)

        return true
    }

    private fun trimToSize(maxSize: Int) {
        while (true) {
            if (!trimOnce(maxSize)) {
                break
            }
        }
    }

    private fun trimOnce(maxSize: Int): Boolean {
        var key: String?
        var value: RetryEntry?
        synchronized(this) {
            // A negative size, or a nonzero size on an empty map, means the counter no longer
            // matches the map and is raised as an illegal state.
            if (currentSize < 0 || (map.isEmpty() && currentSize != 0)) {
                throw IllegalStateException(
                    javaClass.name + m_2.b(171, byteArrayOf())
                )
            }

            if (currentSize <= maxSize || map.isEmpty()) {
                return false
            }

            val toEvict: Map.Entry<String, RetryEntry>? = map.entries.iterator().next()

            if (toEvict == null) {
                return false
            }

            key = toEvict.key
            value = toEvict.value
            try {
                val size = sizeOf(key, value)
                map.remove(toEvict.key)
                currentSize -= size
            } catch (t: Throwable) {
            }
        }
        return true
    }

    fun keys(): MutableCollection<String> {
        synchronized(this) {
            // Returns a copy, so callers can iterate while entries are being removed.
            return HashSet<String>(map.keys)
        }
    }
}
