/*
 * Runnable that asks the GameManager singleton to run its blacklist check and dialog.
 */
package com.brilavan.creatorbridge

import com.brilavan.game.GameManager

internal class BlacklistDialogTask : Runnable {

    override fun run() {
        GameManager.getInstance().checkAndShowDialogIfBlacklist()
    }

}
