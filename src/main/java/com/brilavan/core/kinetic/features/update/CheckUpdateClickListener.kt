/*
 * Confirm-button handler for UpdateManager's versions dialog: runs CoreManager's update check,
 * then dismisses that dialog.
 */
package com.brilavan.core.kinetic.features.update

import android.app.Dialog
import android.view.View

import com.brilavan.core.kinetic.api.CoreManager

internal class CheckUpdateClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        CoreManager.getInstance().checkUpdate()
        dialog.dismiss()
    }
}
