/*
 * Runs as a TimerTask. Each run saves pending pre-init events through DNDataUtils, then sends
 * stored events through DNSQLManager unless the channel and background rule blocks it, and always
 * runs the legacy upload last.
 */
package com.brilavan.tj.dnstatistics.business

import android.text.TextUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.dnstatistics.db.DNSQLManager
import com.brilavan.tj.dnstatistics.utils.DNDataUtils
import decoder.StringDecoder
import logtext.DecodedTextAppender
import java.util.TimerTask
import kotlin.jvm.internal.m_2

//先尝试上报已经存入数据库的事件列表
internal class ReportTask : TimerTask() {
    override fun run() {
        LogUtil.d(m_2.b(254, byteArrayOf()) , m_2.b(196, byteArrayOf()))
        DNDataUtils.getInstance().saveInitBeforeEventMap()
        val channel = Utils.getChannel()
        val tag = StringDecoder.decode(78, byteArrayOf())
        val builder = StringBuilder()
        DecodedTextAppender.appendDecoded(149, byteArrayOf(), builder, channel)
        LogUtil.i(tag, builder.append(StringDecoder.decode(190, byteArrayOf())).append(DNLogicManager.isInBackground).toString())
        //部分渠道在后台时不上报
        if ((!TextUtils.isEmpty(channel) && !channel.contains(StringDecoder.decode(84, byteArrayOf()))) || !DNLogicManager.isInBackground) {
            DNSQLManager.getInstance().queryAndSend()
        }
        //遗留上报处理
        DNSQLManager.getInstance().oldEventDataUpload()
    }

}
