/*
 * Helpers for automated test runs that work on ad state held in SDKManager's parameter map.
 * closePlaqueAD looks up an ADParam by index, then finds the platform adapter by that param's
 * platformName and asks it to close the ad. closePlaqueAD acts only when ClientConfig reports an
 * automated test. showAdParam has no such check; it collects the ads whose status is Opening.
 */
package com.brilavan.ad.util

import com.brilavan.ad.common.ADParam
import com.brilavan.ad.common.SDKManager
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.autotest.ClientConfig
import decoding.StringDecoder
import kotlin.jvm.internal.m_2

object AutoTestHelper {
    /**
     * 手动点击关闭广告
     */
    @JvmStatic
    fun closePlaqueAD(index: Int): Boolean {
        // Outside an automated test this always returns false and touches no ad.
        if(ClientConfig.getInstance().isAutomatedTest) {
            val adParam = SDKManager.getInstance().getAdParam(index)
            val name = adParam.platformName
            val adapter = SDKManager.getInstance().getAdapterByName(name)
            // Only an ad whose openType and type both equal fixed decoded values is closed; any
            // other ad falls through to false.
            if (adParam.openType == m_2.b(94, byteArrayOf())
                && adParam.type == StringDecoder.decode(113, byteArrayOf())
            ) {
                if (adapter != null) {
                    adapter.closeAD(adParam)
                    return true
                } else {
                    LogUtil.i("AutoTestHelper", m_2.b(157, byteArrayOf()) + name)
                }
            }
        }
        return false
    }

    /**
     * 获取所有状态为展示的广告，没有广告参数时返回null
     */
    @JvmStatic
    val showAdParam: ArrayList<ADParam>?
        get() {
            val adList: ArrayList<ADParam> = ArrayList<ADParam>()
            // An empty parameter map gives null rather than an empty list. This lets callers tell
            // "no ad params at all" apart from "none showing".
            if (SDKManager.getInstance().getMAdParamMap().size > 0) {
                for (adParam in SDKManager.getInstance().getMAdParamMap().values) {
                    LogUtil.i(
                        m_2.b(15, byteArrayOf()),
                        StringBuilder().append(m_2.b(199, byteArrayOf()))
                            .append(adParam.status)
                            .append(
                                adParam.type == m_2.b(
                                    241,
                                    byteArrayOf()
                                ) || adParam.type == StringDecoder.decode(8, byteArrayOf())
                            ).toString()
                    )
                    // An ad is kept only when its status is Opening and its type equals one of two
                    // decoded values.
                    if (adParam.status == ADParam.ADItemStaus_Opening && (adParam.type == StringDecoder.decode(
                            246,
                            byteArrayOf()
                        ) || adParam.type == m_2.b(164, byteArrayOf()))
                    ) {
                        adList.add(adParam)
                    }
                }
                return adList
            }
            return null
        }
}
