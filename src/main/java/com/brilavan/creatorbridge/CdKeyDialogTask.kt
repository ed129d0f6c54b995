/*
 * Runnable that keeps one string and passes it to GameManager's CD key dialog when run.
 */
package com.brilavan.creatorbridge

import com.brilavan.game.GameManager

/**
 * The string is stored at construction, so the dialog gets the value from when the task was
 * created, not from when it runs.
 */
internal class CdKeyDialogTask(
    private val mObject: String
) : Runnable {

    override fun run() {
        GameManager.getInstance().showCdKeyDialog(mObject)
    }

}
