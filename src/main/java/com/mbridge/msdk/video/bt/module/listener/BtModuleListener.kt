/*
 * Callbacks a BT ad module raises to the developer, each carrying the unit id first. Failures add
 * a numeric code, and onStatusChanged passes a status flag with the unit's config, which may be
 * null.
 */
package com.mbridge.msdk.video.bt.module.listener

import com.mbridge.msdk.videocommon.entity.UnitConfig

// The developer-facing listener of a BT ad module, told per unit id.
interface BtModuleListener {
    fun onLoadFailed(unitId: String?)

    fun onRenderError(unitId: String?, message: String?, detail: String?)

    fun onStatusChanged(unitId: String?, status: Boolean, config: UnitConfig?)

    fun onRenderSuccess(unitId: String?, detail: String?)

    fun onPlayEvent(unitId: String?, message: String?, detail: String?)

    fun onWarning(unitId: String?, message: String?, detail: String?)

    fun onFailure(unitId: String?, code: Int, message: String?, detail: String?)
}
