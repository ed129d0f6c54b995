/*
 * ConditionUtils.report calls onCallBack with its key and the reached behaviour's event value.
 */
package com.brilavan.track.keybehaviors.utils

interface CallBackReportListener {
    fun onCallBack(key: String?, value: String?)
}
