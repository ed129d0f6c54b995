/*
 * When run, calls checkAndShowDialogIfBlacklist on the instance from GameManager.getInstance().
 */
package com.brilavan.creatorbridge

import com.brilavan.game.GameManager

internal class CheckBlacklistDialog : Runnable {
    override fun run() {
        GameManager.getInstance().checkAndShowDialogIfBlacklist()
    }
}
