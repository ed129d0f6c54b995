package com.vi.db

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.brilavan.core.kinetic.common.param.Utils

/** The DB debug entry: with the debug flag on, the debug screen; otherwise the dialog that turns the flag on. */
object DBUtil {
    /** The debug screen's password was given in this run. */
    @JvmField
    var isInputPass: Boolean = false

    @JvmStatic
    fun openDB(context: Context) {
        if (Utils.getDB() == 1 || context !is Activity) {
            val intent = Intent(context, DBDebugActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            CommonDialog(context).show()
        }
    }
}
