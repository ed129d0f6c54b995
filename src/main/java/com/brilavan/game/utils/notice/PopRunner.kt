/*
 * Decides whether the notice in notice.nInfo is shown now or skipped, based on its pop type and
 * counters kept in SPUtil under keys that include the notice id. Type 1001 depends on a stored
 * flag, 1002 on the stored day of year and 1003 on a stored count compared with getPopTimes. When
 * the notice is shown, a type-specific runner is posted after 1000 ms. When it is skipped,
 * showNoticeDialog picks the next notice; any other pop type ends the chain.
 */
package com.brilavan.game.utils.notice

import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.SPUtil

import codec.StringDecoder

import java.util.Calendar

import kotlin.jvm.internal.m_2

internal class PopRunner(
    internal val notice: Notice,
    internal val noticeData: String?
) : Runnable {
    override fun run() {
        when(notice.nInfo!!.getPopType()) {
            // While the stored flag for this notice is false, a flag is written and the display is
            // posted; otherwise the notice is skipped.
            1001 ->
                if (!SPUtil.getBoolean(Notice.TAG, m_2.b(12, byteArrayOf()) + notice.nInfo!!.noticeId, false)) {
                    SPUtil.setBoolean(Notice.TAG, m_2.b(140, byteArrayOf()) + notice.nInfo!!.noticeId, true)
                    HandlerUtil.postDelayed(OncePopRunner(this), 1000)
                } else {
                    notice.showNoticeDialog(noticeData)
                }

            1002 -> {
                val lastDayCount = SPUtil.getInt(Notice.TAG, m_2.b(53, byteArrayOf()) + notice.nInfo!!.noticeId, -1)
                val calendar = Calendar.getInstance()
                val day = calendar[Calendar.DAY_OF_YEAR]
                // Only the day of year is compared, so a notice last shown on day 40 is skipped on
                // day 40 of a later year too; -1 means no day has been stored.
                if (lastDayCount != -1 && lastDayCount == day) {
                    notice.showNoticeDialog(noticeData)
                } else {
                    SPUtil.setInt(Notice.TAG, StringDecoder.decode(41, byteArrayOf()) + notice.nInfo!!.noticeId, day)
                    LogUtil.i(Notice.TAG, m_2.b(25, byteArrayOf()) + SPUtil.getInt(Notice.TAG, m_2.b(92, byteArrayOf()), 0))
                    HandlerUtil.postDelayed(DailyPopRunner(this), 1000)
                }
            }

            1003 -> {
                val popCount = SPUtil.getInt(Notice.TAG, StringDecoder.decode(202, byteArrayOf()) + notice.nInfo!!.noticeId, 0)
                // With getPopTimes of 3, stored counts 0, 1 and 2 lead to a display and the count
                // goes up by one each time; from 3 on the notice is skipped.
                if (popCount < notice.nInfo!!.getPopTimes()) {
                    SPUtil.setInt(Notice.TAG, m_2.b(61, byteArrayOf()) + notice.nInfo!!.noticeId, popCount + 1)
                    LogUtil.i(Notice.TAG, m_2.b(27, byteArrayOf()) + SPUtil.getInt(
                        Notice.TAG, StringDecoder.decode(110, byteArrayOf()) + notice.nInfo!!.noticeId, 0))
                    HandlerUtil.postDelayed(CountedPopRunner(this), 1000)
                } else {
                    notice.showNoticeDialog(noticeData)
                }
            }
        }
    }
}
