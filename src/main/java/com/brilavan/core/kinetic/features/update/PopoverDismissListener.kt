/*
 * Dismiss listener for both update dialogs; every dismissal calls ConfigVigame's Popover_or_not
 * with true.
 */
package com.brilavan.core.kinetic.features.update

import android.content.DialogInterface

import com.brilavan.core.kinetic.config.ConfigVigame

internal class PopoverDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        ConfigVigame.getInstance().Popover_or_not(true)
    }
}
