package com.brilavan.track.attribution

import com.brilavan.core.common.utils.LogUtil

/**
 * 归因结果汇总：各归因模块先登记，再交回各自的结果（来源、渠道、名称、是否自然量）
 */
class AttributionCallbackManager private constructor() {

    private val modules = LinkedHashSet<String>()

    private val results = HashMap<String, Array<Any?>>()

    @Synchronized
    fun registerModule(module: String) {
        modules.add(module)
    }

    @Synchronized
    fun onAttributionResult(source: String, channel: String, name: String?, isOrganic: Boolean) {
        results[source] = arrayOf(channel, name, isOrganic)
        LogUtil.d(TAG, "$source: $channel $name $isOrganic (${results.size}/${modules.size})")
    }

    companion object {
        private const val TAG = "AttributionCallbackManager"
        private val instance = AttributionCallbackManager()

        @JvmStatic
        fun getInstance(): AttributionCallbackManager = instance
    }
}
