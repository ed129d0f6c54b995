package com.mbridge.msdk.foundation.same.buffer

import java.util.HashSet
import java.util.LinkedHashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import strings.StringDecoder

class JsonLruCache(private val maxSize: Int) {

    // LinkedHashMap in access-order mode, so iteration starts at the least recently used entry
    private val cache: LinkedHashMap<String, JSONObject>
    private var currentSize = 0

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException(StringDecoder.decode(235, byteArrayOf()))
        }
        cache = LinkedHashMap(0, 0.75f, true)
    }

    // Size of a single entry; each entry counts as 1
    private fun sizeOf(key: String, value: JSONObject): Int = 1

    /**
     * Caches [value] for [key].
     */
    fun put(key: String?, value: JSONObject?): Boolean {
        if (key == null || value == null) {
            throw NullPointerException(StringDecoder.decode(98, byteArrayOf()))
        }
        synchronized(this) {
            currentSize += sizeOf(key, value)
            val previous = cache.put(key, value)
            if (previous != null) {
                currentSize -= sizeOf(key, previous)
            }
        }
        trimToSize(maxSize)
        return true
    }

    /**
     * Returns the string representation containing the maximum size.
     */
    @Synchronized
    override fun toString(): String =
        String.format(StringDecoder.decode(2, byteArrayOf()), maxSize)

    /**
     * Returns the value for [key] or null.
     */
    operator fun get(key: String?): JSONObject? {
        if (key == null) {
            throw NullPointerException(m_2.b(191, byteArrayOf()))
        }
        synchronized(this) {
            return cache[key]
        }
    }

    /**
     * Returns a snapshot of all keys.
     */
    fun keys(): Collection<String> {
        synchronized(this) {
            return HashSet(cache.keys)
        }
    }

    // Evicts least recently used entries until the size no longer exceeds maxSize
    private fun trimToSize(maxSize: Int) {
        while (true) {
            var key: String?
            var value: JSONObject?
            synchronized(this) {
                if (currentSize < 0 ||
                    (cache.isEmpty() && currentSize != 0)
                ) {
                    throw IllegalStateException(
                        javaClass.name + m_2.b(243, byteArrayOf())
                    )
                }
                if (currentSize <= maxSize || cache.isEmpty()) {
                    return
                }
                val eldest = cache.entries.iterator().next() ?: return
                key = eldest.key
                value = eldest.value
                try {
                    val size = sizeOf(key!!, value!!)
                    cache.remove(key)
                    currentSize -= size
                } catch (ignored: Throwable) {
                }
            }
        }
    }
}
