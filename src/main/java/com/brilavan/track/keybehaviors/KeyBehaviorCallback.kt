/*
 * Handles key-behavior reports and acts only when the reported key equals one fixed key; all other
 * keys are just logged. For a matching key it may swap the value for a fixed replacement. It then
 * merges the value into a separator-joined list read from MMKV and hands that list to
 * CoreManager.setAppExtra. Finally it sends an event carrying the value and the plan,
 * advertisement and buy identifiers from Utils.
 */
package com.brilavan.track.keybehaviors

import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.track.keybehaviors.utils.CallBackReportListener
import com.brilavan.track.keybehaviors.utils.KeyBehaviorsUtils
import decoding.StringDecoder
import kotlin.jvm.internal.m_2
import logprefix.LogPrefix
import logtext.LogText
import logvalue.LogValue

internal class KeyBehaviorCallback(private val manager: ActiveAndKeyBehaviorsManager) : CallBackReportListener {
    /**
     * When the key matches, v must be non-null, because the v!! check throws on null before
     * anything else runs.
     */
    override fun onCallBack(key: String?, v: String?) {

        // value starts as the raw v. The merge step and the reported event both use value, so any
        // replacement below reaches both.
        var value: String? = v
        var srtExtOld: String? = ""
        val builder = StringBuilder()
        LogPrefix.append(171, byteArrayOf(), builder, key)
        LogUtil.d(m_2.b(159, byteArrayOf()), LogValue.finishWithValue(167, byteArrayOf(), builder, v))
        if (StringDecoder.decode(223, byteArrayOf()) == key) {
            // The comparison ignores case. When it matches, value becomes a fixed string and an
            // MMKV int flag is set to 1.
            if (v!!.equals(StringDecoder.decode(64, byteArrayOf()), ignoreCase = true)) {
                value = StringDecoder.decode(40, byteArrayOf());
                MMKVUtils.putInt(StringDecoder.decode(168, byteArrayOf()), 1)
            }
            try {

                // Merging runs only when utilities for a fixed key exist and their dataBeanList is
                // non-empty. Otherwise the stored list is untouched, but the event below is still
                // sent.
                var mKeyBehaviorsUtils: KeyBehaviorsUtils? =
                    KeyBehaviorsUtils.getKeyBehaviorsUtils(m_2.b(190, byteArrayOf()))
                if (mKeyBehaviorsUtils != null) {
                    var dataBeanList =
                        mKeyBehaviorsUtils.dataBeanList
                    LogUtil.i(m_2.b(43, byteArrayOf()), m_2.b(197, byteArrayOf()) + dataBeanList)
                    if (dataBeanList != null) {
                        if (dataBeanList.size > 0) {
                            srtExtOld = MMKVUtils.getString(StringDecoder.decode(219, byteArrayOf()), "")
                            if (srtExtOld != null && !srtExtOld.isEmpty()) {
                                // keyExtSet is used only to test whether value is already listed.
                                // Blank parts, judged after trimming characters up to ' ', are
                                // left out of the set. Existing duplicates and blanks stay in
                                // srtExtOld itself.
                                val keyExtParts = srtExtOld.split(m_2.b(195, byteArrayOf()).toRegex())

                                // 创建 Set，并删除空白字符串和重复项
                                val keyExtSet = LinkedHashSet<String>()
                                for (part in keyExtParts) {
                                    if (part.trim { it <= ' ' }.isNotEmpty()) {
                                        keyExtSet.add(part)
                                    }
                                }

                                if (!keyExtSet.contains(value)) {
                                    // A separator is inserted only when the old string does not
                                    // already end with the tested suffix. For example, old "a"
                                    // plus value "b" becomes "a", then the separator, then "b".
                                    val suffix = if (srtExtOld.endsWith(StringDecoder.decode(210, byteArrayOf()))) {
                                        ""
                                    } else {
                                        m_2.b(154, byteArrayOf())
                                    }
                                    srtExtOld = srtExtOld + suffix + value
                                }
                            } else {
                                // With no stored list, value alone becomes the list.
                                srtExtOld = value
                            }
                            LogUtil.d(StringDecoder.decode(154, byteArrayOf()), m_2.b(
                                0,
                                byteArrayOf()
                            ) + srtExtOld)
                            // The merged list goes only to setAppExtra. It is not written back to
                            // the MMKV key it was read from.
                            CoreManager.getInstance().setAppExtra(srtExtOld)
                        }
                    }
                }

            } catch (e: Throwable) {
                e.printStackTrace()
                LogUtil.d(m_2.b(16, byteArrayOf()), LogText.finishWithError(72, byteArrayOf(), StringBuilder(), e))
            }
            // The event is skipped when no service is registered. The Utils values may be null,
            // which the map allows.
            if (ManagerService.TjManagerServiceImp != null) {
                val infoMap = HashMap<String, String?>()
                infoMap[m_2.b(197, byteArrayOf())] = value
                val planId = Utils.getPlanId()
                infoMap[StringDecoder.decode(100, byteArrayOf())] = planId
                val advertisementId = Utils.getAdvertisementsId()
                infoMap[StringDecoder.decode(194, byteArrayOf())] = advertisementId
                val buyID = Utils.getBuyID()
                infoMap[m_2.b(60, byteArrayOf())] = buyID
                val buyAct = Utils.getBuyAct()
                infoMap[StringDecoder.decode(112, byteArrayOf())] = buyAct
                ManagerService.TjManagerServiceImp!!.event(
                    CoreManager.getInstance().context,
                    m_2.b(32, byteArrayOf()),
                    infoMap
                )
            }
        }
    }
}
