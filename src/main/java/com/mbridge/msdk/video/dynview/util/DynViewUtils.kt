/*
 * Stateless helpers: reading a campaign's reward template settings, checking orientation, choosing
 * device-specific strings for a time label and a template path, and reading URL query parameters.
 * The two string builders compare the device model from DeviceUtils against a chain of prefix
 * constants. The first prefix that matches wins, and each branch passes the time or the template
 * type to helper routines with its own numeric key. The URL helpers parse with Uri and turn empty
 * input and failures into false or an empty string instead of throwing.
 */
package com.mbridge.msdk.video.dynview.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import appender.ValueAppender
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.DeviceUtils
import decoder.StringDecoder
import format.StringBuilderAppender
import joiner.BuilderJoiner

import kotlin.jvm.internal.m_2

object DynViewUtils {

    @JvmStatic
    fun getTemplateType(campaignEx: CampaignEx?): Int {
        // A missing campaign or template mode yields type 1.
        return if (campaignEx == null || campaignEx.rewardTemplateMode == null) {
            1
        } else campaignEx.rewardTemplateMode.templateType
    }

    @JvmStatic
    fun getPlayableMode(campaignEx: CampaignEx?): Int {
        // Codes not listed below keep the default of 100; for example, code 904 whose url lacks
        // the expected flag value yields -1, and 302 yields -3.
        var playableMode = 100
        if (campaignEx == null || campaignEx.rewardTemplateMode == null) {
            return playableMode
        }
        // Code 904 depends on the flag parameter of the template url
        when (campaignEx.rewardTemplateMode.templateCode) {
            302, 802, 902 -> playableMode = -3
            904 -> playableMode = if (hasFlagParam(campaignEx.rewardTemplateMode.url)) {
                -3
            } else {
                -1
            }
        }
        return playableMode
    }

    @JvmStatic
    fun isLandscape(context: Context): Boolean {
        // 2 is Configuration.ORIENTATION_LANDSCAPE, so square or undefined orientations count as
        // not landscape.
        return context.resources.configuration.orientation == 2
    }

    @JvmStatic
    fun formatTimeText(time: Long, context: Context): String {
        val deviceModel = DeviceUtils.getModel()
        // The branches are tested top to bottom, so a model matching several prefixes takes the
        // first; within this first prefix two substrings pick between two formats.
        return if (deviceModel.startsWith(StringDecoder.decode(157, byteArrayOf()))) {
            if (!deviceModel.contains(StringDecoder.decode(35, byteArrayOf()))
                && !deviceModel.contains(StringDecoder.decode(141, byteArrayOf()))
            ) {
                StringBuilderAppender.append(214, byteArrayOf(), StringBuilder().append(time))
            } else {
                BuilderJoiner.joinAndBuild(37, byteArrayOf(), StringBuilder().append(time))
            }
        } else if (deviceModel.startsWith(m_2.b(217, byteArrayOf()))) {
            StringBuilderAppender.append(194, byteArrayOf(), StringBuilder().append(time))
        } else if (deviceModel.startsWith(StringDecoder.decode(111, byteArrayOf()))) {
            val builder = StringBuilder()
            BuilderJoiner.joinValue(107, byteArrayOf(), builder, time)
            StringBuilderAppender.append(229, byteArrayOf(), builder)
        } else if (deviceModel.startsWith(StringDecoder.decode(175, byteArrayOf()))) {
            StringBuilderAppender.append(12, byteArrayOf(), StringBuilder().append(time))
        } else if (deviceModel.startsWith(StringDecoder.decode(30, byteArrayOf()))) {
            val builder = StringBuilder()
            ValueAppender.appendValue(129, byteArrayOf(), builder, time)
            BuilderJoiner.joinAndBuild(84, byteArrayOf(), builder)
        } else if (deviceModel.startsWith(m_2.b(200, byteArrayOf()))) {
            val builder = StringBuilder()
            BuilderJoiner.joinValue(4, byteArrayOf(), builder, time)
            BuilderJoiner.joinAndBuild(10, byteArrayOf(), builder)
        } else if (deviceModel.startsWith(StringDecoder.decode(39, byteArrayOf()))) {
            val builder = StringBuilder()
            ValueAppender.appendValue(125, byteArrayOf(), builder, time)
            StringBuilderAppender.append(51, byteArrayOf(), builder)
        } else {
            // Used when no prefix matches.
            val builder = StringBuilder()
            ValueAppender.appendValue(214, byteArrayOf(), builder, time)
            StringBuilderAppender.append(239, byteArrayOf(), builder)
        }
    }

    @JvmStatic
    fun getTemplatePath(context: Context, templateType: Int): String {
        // templateType 1 selects one suffix and every other value the other.
        val type = if (templateType == 1) StringDecoder.decode(159, byteArrayOf()) else StringDecoder.decode(136, byteArrayOf())
        val deviceModel = DeviceUtils.getModel()
        // This first branch returns a fixed string and never uses the chosen type; every later
        // branch appends it to a prefix.
        return if (deviceModel.startsWith(StringDecoder.decode(32, byteArrayOf()))) {
            if (!deviceModel.contains(StringDecoder.decode(107, byteArrayOf()))
                && !deviceModel.contains(m_2.b(232, byteArrayOf()))
            ) {
                m_2.b(125, byteArrayOf())
            } else {
                StringDecoder.decode(76, byteArrayOf())
            }
        } else if (deviceModel.startsWith(StringDecoder.decode(117, byteArrayOf()))) {
            StringDecoder.decode(87, byteArrayOf()) + type
        } else if (deviceModel.startsWith(m_2.b(123, byteArrayOf()))) {
            m_2.b(200, byteArrayOf()) + type
        } else if (deviceModel.startsWith(m_2.b(193, byteArrayOf()))) {
            m_2.b(55, byteArrayOf()) + type
        } else if (deviceModel.startsWith(StringDecoder.decode(253, byteArrayOf()))) {
            StringDecoder.decode(135, byteArrayOf()) + type
        } else if (deviceModel.startsWith(m_2.b(239, byteArrayOf()))) {
            m_2.b(147, byteArrayOf()) + type
        } else if (deviceModel.startsWith(StringDecoder.decode(235, byteArrayOf()))) {
            StringDecoder.decode(178, byteArrayOf()) + type
        } else {
            StringDecoder.decode(130, byteArrayOf()) + type
        }
    }

    @JvmStatic
    fun hasFlagParam(url: String?): Boolean {
        // Null or empty urls are false without parsing.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        return try {
            val uri = Uri.parse(url)
            // True only when the named parameter equals the expected constant.
            val flag = uri?.let { uri.getQueryParameter(m_2.b(194, byteArrayOf())) }
            if (!TextUtils.isEmpty(flag) && m_2.b(79, byteArrayOf()) == flag) {
                true
            } else {
                false
            }
        } catch (th: Throwable) {
            // Parsing or lookup failures are treated as no flag.
            false
        }
    }

    @JvmStatic
    fun getQueryParam(url: String?, queryKey: String?): String {
        // Never returns null: an empty url, a missing or empty parameter, a null Uri and any
        // exception all give an empty string.
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return try {
            val uri = Uri.parse(url)
            var result: String? = null
            if (uri != null) {
                // Uri.getQueryParameter throws NullPointerException for a null key, which the
                // catch below turns into an empty string.
                result = uri.getQueryParameter(queryKey)
                if (TextUtils.isEmpty(result)) {
                    result = ""
                }
            }
            result ?: ""
        } catch (e: Exception) {
            // The stack trace is printed only in debug builds; otherwise the failure is silent.
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
            ""
        }
    }
}
