/*
 * Fills a request's parameter set with device, system and context details for video requests.
 * After the base request adds its own fields, each value is read from DeviceUtils, SystemInfoUtils
 * or Build and added under a key produced by StringDecoder.decode or m_2.b from a numeric index.
 * ConfigHelper.paramBuilder builds two of the values: it receives params and a leading piece, and
 * the trailing piece is appended after it. The calls run in a fixed sequence and share only params
 * and mContext.
 */
package com.mbridge.msdk.video.module.request

import android.content.Context
import android.os.Build

import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils

import config.ConfigHelper
import decoder.StringDecoder
import text.TextHelper

import kotlin.jvm.internal.m_2

public open class VideoRequestParams(context: Context?) : BaseRequest(context) {
    public override fun addExtraParams(source: String?, params: RequestParams) {
        // The base fields go in first, so every field below is added after them.
        super.addExtraParams(source, params)
        params.addParam(StringDecoder.decode(33, byteArrayOf()), StringDecoder.decode(219, byteArrayOf()))
        val osVersion = Build.VERSION.RELEASE
        params.addParam(StringDecoder.decode(173, byteArrayOf()), osVersion)
        val contextLabel = DeviceUtils.getContextLabel(this.mContext)
        params.addParam(m_2.b(246, byteArrayOf()), contextLabel)
        val compositeStart = DeviceUtils.getCompositeStart(this.mContext)
        // The builder starts from compositeStart and the end part is appended, so the value reads
        // start followed by end.
        val compositeBuilder: StringBuilder = ConfigHelper.paramBuilder(21, byteArrayOf(), params, compositeStart)
        val composite = compositeBuilder.append(DeviceUtils.getCompositeEnd(this.mContext)).append("").toString()
        params.addParam(StringDecoder.decode(139, byteArrayOf()), composite)
        val contextNumber = DeviceUtils.getContextNumber(this.mContext)
        val numberBuilder: StringBuilder = StringBuilder("")
        // Appending to an empty builder turns the number into its text form, so 42 becomes "42".
        val numberText = numberBuilder.append(contextNumber).toString()
        params.addParam(StringDecoder.decode(11, byteArrayOf()), numberText)
        val systemLabel = DeviceUtils.getSystemLabel()
        params.addParam(m_2.b(163, byteArrayOf()), systemLabel)
        val systemDetail = DeviceUtils.getSystemDetail()
        params.addParam(m_2.b(173, byteArrayOf()), systemDetail)
        val contextDetail = DeviceUtils.getContextDetail(this.mContext)
        params.addParam(StringDecoder.decode(50, byteArrayOf()), contextDetail)
        val contextTag = DeviceUtils.getContextTag(this.mContext)
        params.addParam(m_2.b(96, byteArrayOf()), contextTag)
        // This key is always sent with an empty string value.
        params.addParam(StringDecoder.decode(23, byteArrayOf()), "")
        val info = SystemInfoUtils.getInfo()
        params.addParam(m_2.b(149, byteArrayOf()), info)
        val contextCode = DeviceUtils.getContextCode(this.mContext)
        val codePrefix: String = TextHelper.join(contextCode, "")
        val codeBuilder: StringBuilder = ConfigHelper.paramBuilder(202, byteArrayOf(), params, codePrefix)
        // describeCode receives the raw contextCode, while the builder began from the joined form.
        codeBuilder.append(DeviceUtils.describeCode(this.mContext, contextCode)).append("")
        params.addParam(m_2.b(59, byteArrayOf()), codeBuilder.toString())
        val context = DeviceUtils.getContextName(this.mContext)
        params.addParam(m_2.b(30, byteArrayOf()), context)
        val systemName = DeviceUtils.getSystemName()
        params.addParam(StringDecoder.decode(61, byteArrayOf()), systemName)
        val systemTag = DeviceUtils.getSystemTag()
        params.addParam(m_2.b(150, byteArrayOf()), systemTag)
        params.addParam(StringDecoder.decode(67, byteArrayOf()), StringDecoder.decode(114, byteArrayOf()))
        var stringBuilder = StringBuilder()
        val pairFirst = DeviceUtils.getPairFirst(this.mContext)
        // The pair value is the first part, then the decoded separator, then the second part.
        stringBuilder = stringBuilder.append(pairFirst).append(m_2.b(66, byteArrayOf()))
        val pairSecond = DeviceUtils.getPairSecond(this.mContext)
        stringBuilder = stringBuilder.append(pairSecond)
        val pair = stringBuilder.toString()
        params.addParam(StringDecoder.decode(86, byteArrayOf()), pair)
    }
    
}
