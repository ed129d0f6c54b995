/*
 * Answers each ChestBoxListener callback it overrides by writing one debug line under the
 * BoxAdUtil tag. Where the callback has a progress value or reward result, that value is appended.
 * It changes no state, so these events show only in the log.
 */
package com.brilavan.ad.util

import com.brilavan.core.common.router.listener.ChestBoxListener
import com.brilavan.core.common.utils.LogUtil

/** BoxAdUtil's listener on the treasure-box page: logs its events. */
internal class ChestBoxLogListener : ChestBoxListener {
    override fun onAdShow() {
        LogUtil.d(TAG, "ad show")
    }

    override fun onBoxClick() {
        LogUtil.d(TAG, "box click")
    }

    override fun onBoxClose() {
        LogUtil.d(TAG, "box close")
    }

    override fun onBoxShow() {
        LogUtil.d(TAG, "box show")
    }

    override fun onProgress(progress: Int) {
        LogUtil.d(TAG, "progress $progress")
    }

    override fun onProgressFinish() {
        LogUtil.d(TAG, "progress finish")
    }

    override fun onRewardResult(res: String?) {
        LogUtil.d(TAG, "reward $res")
    }

    private companion object {
        const val TAG = "BoxAdUtil"
    }
}
