package com.mbridge.msdk.dycreator.baseview.inter

/** A dynamic view that carries an action description. */
interface InterBase {
    fun getActionDes(): String
}
