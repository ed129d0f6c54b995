/*
 * Inflates dialog_cdkey and, on each press of the use button, trims the typed text and passes it
 * to the listener set through setOnCdKeyDialogInterface if anything is left.
 */
package com.brilavan.game

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.brilavan.integrate.game.manager.R

/** The CD-key (redeem code) dialog: the code typed in goes to the listener when the button is pressed. */
class CDKeyDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * Stays null until setOnCdKeyDialogInterface is called, and presses made before then reach no
     * one.
     */
    private var cdKeyDialogInterface: CdKeyDialogInterface? = null

    interface CdKeyDialogInterface {
        fun startUseCDKey(cdKey: String)
    }

    fun setOnCdKeyDialogInterface(listener: CdKeyDialogInterface) {
        cdKeyDialogInterface = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cdkey)
        val input = findViewById<EditText>(R.id.cdkey_input)
        findViewById<Button>(R.id.cdkey_use).setOnClickListener {
            val cdKey = input.text.toString().trim()
            // Blank or whitespace-only input does nothing, so "  AB12 " is passed on as "AB12" and
            // "   " is not passed on. The dialog is never dismissed here.
            if (cdKey.isNotEmpty()) cdKeyDialogInterface?.startUseCDKey(cdKey)
        }
    }
}
