/*
 * When run, passes the stored cdKey to showCdKeyDialog on the GameManager instance.
 */
package com.brilavan.creatorbridge

import com.brilavan.game.GameManager

internal class ShowCdKeyDialogTask(
    private val cdKey: String
) : Runnable {
    override fun run() {
        GameManager.getInstance().showCdKeyDialog(cdKey)
    }
}
