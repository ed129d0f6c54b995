/*
 * Keeps a process-wide singleton around a lazily built FastKV store and reads and writes string,
 * int and long values by key. Every accessor first checks that SdkController has a context, then
 * calls initKvStore, which builds the store on first use. Most failures are swallowed: reads fall
 * back to a default, writes are dropped, and some paths log through Logger2 when
 * MBridgeConstans.DEBUG is set.
 */
package com.mbridge.msdk.foundation.buffer.sharedperference

import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.same.directory.DirectoryManager
import com.mbridge.msdk.foundation.same.directory.DirectoryType
import com.mbridge.msdk.foundation.tools.FastKV
import com.mbridge.msdk.foundation.tools.Logger2
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

class SharedPreferenceCache private constructor() {
    /**
     * Stays null until initKvStore succeeds, and every accessor of the singleton shares it.
     */
    private var kvStore: FastKV? = null

    fun getString(key: String?): String? {
        return try {
            // The context only acts as a gate and is never passed on; without one the method
            // returns null and does not touch the store.
            val context = SdkController.getInstance().getContext() ?: return null
            initKvStore()
            val fastKV = kvStore ?: return null
            return try {
                // A missing key or a failing read gives the empty string, so null means only that
                // the context or store is unavailable or that an outer failure occurred.
                fastKV.getString(key, "")
            } catch (exception: Exception) {
                ""
            }
        } catch (exception: Exception) {
            if (MBridgeConstans.DEBUG) {
                Logger2.debug(TAG, m_2.b(152, byteArrayOf()) + exception.message)
            }
            null
        }
    }

    /**
     * Unlike the other accessors this has no outer try, so a failure before the store call reaches
     * the caller.
     */
    fun remove(key: String?) {
        val context = SdkController.getInstance().getContext()
        if (context != null) {
            initKvStore()
            val fastKV = kvStore
            if (fastKV != null) {
                try {
                    fastKV.remove(key)
                } catch (exception: Exception) {
                }
            }
        }
    }

    /**
     * Returns 0 for a missing key, a missing context, an unbuilt store or any failure, so a stored
     * 0 cannot be told apart from absence.
     */
    fun getLong(key: String?): Long {
        try {
            val context = SdkController.getInstance().getContext()
            if (context == null) {
                // This is the only read that logs at error level when there is no context.
                Logger2.error(TAG, StringDecoder.decode(208, byteArrayOf()))
                return 0L
            }
            initKvStore()
            val fastKV = kvStore
            if (fastKV != null) {
                return try {
                    fastKV.getLong(key, 0L)
                } catch (exception: Exception) {
                    0L
                }
            }
        } catch (exception: Exception) {
            if (MBridgeConstans.DEBUG) {
                Logger2.debug(TAG, StringDecoder.decode(188, byteArrayOf()) + exception.message)
            }
        }
        return 0L
    }

    /**
     * The default is returned on every failure path and is also FastKV's own fallback: getInt(k,
     * 5) for an unset k yields 5.
     */
    fun getInt(key: String?, defaultValue: Int): Int {
        return try {
            val context = SdkController.getInstance().getContext()
            if (context == null) {
                return defaultValue
            }
            initKvStore()
            val fastKV = kvStore ?: return defaultValue
            return try {
                // The assertion turns a null result into an exception, which the inner catch maps
                // to defaultValue.
                fastKV.getInt(key, defaultValue)!!
            } catch (exception: Exception) {
                defaultValue
            }
        } catch (exception: Exception) {
            if (MBridgeConstans.DEBUG) {
                Logger2.debug(TAG, m_2.b(0, byteArrayOf()) + exception.message)
            }
            defaultValue
        }
    }

    /**
     * The write is dropped without notice when there is no context or store, and the inner catch
     * hides store errors even when debugging.
     */
    fun putString(key: String?, value: String?) {
        try {
            val context = SdkController.getInstance().getContext() ?: return
            initKvStore()
            val fastKV = kvStore ?: return
            try {
                fastKV.putString(key, value)
            } catch (exception: Exception) {
            }
        } catch (exception: Exception) {
            if (MBridgeConstans.DEBUG) {
                Logger2.debug(TAG, m_2.b(47, byteArrayOf()) + exception.message)
            }
        }
    }

    fun putInt(key: String?, value: Int) {
        try {
            val context = SdkController.getInstance().getContext()
            if (context != null) {
                initKvStore()
                val fastKV = kvStore
                if (fastKV != null) {
                    try {
                        fastKV.putInt(key, value)
                    } catch (exception: Exception) {
                    }
                }
            }
        } catch (exception: Exception) {
            // Prints the stack trace whatever the debug flag is.
            exception.printStackTrace()
        }
    }

    fun putLong(key: String?, value: Long) {
        try {
            if (SdkController.getInstance().getContext() == null) {
                Logger2.error(TAG, StringDecoder.decode(89, byteArrayOf()))
                return
            }
            initKvStore()
            val fastKV = kvStore ?: return
            try {
                fastKV.putLong(key, value)
            } catch (exception: Exception) {
            }
        } catch (exception: Exception) {
            if (MBridgeConstans.DEBUG) {
                Logger2.debug(TAG, m_2.b(176, byteArrayOf()) + exception.message)
            }
        }
    }

    /**
     * After a failed build kvStore stays null, so the next accessor call tries again.
     */
    private fun initKvStore() {
        if (kvStore == null) {
            kvStore = try {
                val dir =
                    com.mbridge.msdk.foundation.same.directory.DirectoryManager.getPath(
                        com.mbridge.msdk.foundation.same.directory.DirectoryType.KV_STORE
                    )
                val tmpFolder = m_2.b(242, byteArrayOf())
                // Any exception from the path lookup or the builder is caught and leaves the store
                // null.
                FastKV.Builder(dir, tmpFolder).build()
            } catch (exception: Exception) {
                null
            }
        }
    }

    companion object {
        private var instance: SharedPreferenceCache? = null

        @JvmField
        val TAG = StringDecoder.decode(184, byteArrayOf())

        /**
         * The lock covers only instance creation, so concurrent first calls get one shared
         * instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): SharedPreferenceCache {
            if (instance == null) {
                instance = SharedPreferenceCache()
            }
            return instance!!
        }
    }
}
