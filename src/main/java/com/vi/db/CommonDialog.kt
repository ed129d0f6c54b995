/*
 * Shows a small dialog for toggling the flag read by Utils.getDB() and written by Utils.setDB().
 * onCreate seeds the checkbox from the stored value, and the checkbox listener only swaps the
 * label. Nothing is stored until the confirm button writes 1 for checked or 0 for unchecked, so
 * toggles made before cancel are lost.
 */
package com.vi.db

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.brilavan.core.kinetic.common.param.Utils
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

open class CommonDialog(context: Context): Dialog(context) {

    /**
     * Assigned in onCreate before any listener is set, so both listeners can rely on it being
     * initialized.
     */
    private lateinit var dbCheckBox: CheckBox

    /**
     * Final, so subclasses cannot replace this setup; the first label comes from the stored flag
     * and later labels come from the checkbox state alone.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_dbdebug)

        dbCheckBox = findViewById<View>(R.id.dialog_dbdebug_radio) as CheckBox
        if (Utils.getDB() == 1) {
            dbCheckBox.isChecked = true
            dbCheckBox.text = StringDecoder.decode(22, byteArrayOf())
        } else {
            dbCheckBox.isChecked = false
            dbCheckBox.text = m_2.b(210, byteArrayOf())
        }
        dbCheckBox.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    dbCheckBox.text = StringDecoder.decode(193, byteArrayOf())
                } else {
                    dbCheckBox.text = StringDecoder.decode(73, byteArrayOf())
                }
            }
        })

        findViewById<View>(R.id.dialog_dbdebug_cancel).setOnClickListener(View.OnClickListener {
            // The fade-in starts on the tapped view, but dismiss() runs at once without waiting
            // for the 300 ms animation.
            val valueAnimator = ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f).setDuration(300)
            valueAnimator.start()
            dismiss()
        })

        // stores the checkbox state as the debug flag
        findViewById<View>(R.id.dialog_dbdebug_true).setOnClickListener(View.OnClickListener {
            val valueAnimator = ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f).setDuration(300)
            valueAnimator.start()
            Utils.setDB(if (dbCheckBox.isChecked) {1} else {0})
            dismiss()
        })
    }

}
