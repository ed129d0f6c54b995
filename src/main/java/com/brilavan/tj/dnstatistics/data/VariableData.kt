/*
 * Eagerly created process-wide singleton holding runtime values shared across statistics code,
 * such as initTime.
 */
package com.brilavan.tj.dnstatistics.data

/**
 * 运行期共享变量（单例）
 */
class VariableData private constructor() {

    /**
     * sdk初始化时间
     */
    var initTime: Long = 0L

    companion object {
        private val instance = VariableData()

        @JvmStatic
        fun getInstance(): VariableData = instance
    }
}
