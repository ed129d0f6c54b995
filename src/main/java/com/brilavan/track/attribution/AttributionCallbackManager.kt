/*
 * Singleton that records the names of attribution modules in insertion order, without duplicates,
 * and logs each attribution result together with the registered names. Both methods synchronise on
 * the instance.
 */
package com.brilavan.track.attribution

import com.brilavan.core.common.utils.LogUtil

/**
 * 归因结果：各归因模块先登记，再交回各自的结果（来源、渠道、名称、是否自然量）
 */
class AttributionCallbackManager private constructor() {

    private val modules = LinkedHashSet<String>()

    @Synchronized
    fun registerModule(module: String) {
        modules.add(module)
    }

    @Synchronized
    fun onAttributionResult(source: String, channel: String, name: String?, isOrganic: Boolean) {
        LogUtil.d(TAG, "$source ($modules): $channel $name $isOrganic")
    }

    companion object {
        private const val TAG = "AttributionCallbackManager"
        private val instance = AttributionCallbackManager()

        @JvmStatic
        fun getInstance(): AttributionCallbackManager = instance
    }
}
