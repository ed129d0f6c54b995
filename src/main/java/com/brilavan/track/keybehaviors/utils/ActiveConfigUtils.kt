/*
 * Manages active configuration per app key: fetching it from the server, applying a response or a
 * cached copy, and falling back to activation. reqServerAvtiveCfg schedules an
 * ActiveConfigRequestTask, which builds its URL with buildActiveConfigUrl and calls back into
 * activeDataHandle or ryActivate. Applied data goes through parseDataBean to the KeyBehaviorsUtils
 * registered for the same key, and the fallback calls that object's ryActivate. The companion
 * keeps one instance per app key.
 */
package com.brilavan.track.keybehaviors.utils

import com.brilavan.core.common.net.HttpResponse
import com.brilavan.core.common.task.TaskManager
import com.brilavan.core.common.utils.Base64Util
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.jni.UmengNative
import java.util.HashMap
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import strings.StringDecoder

class ActiveConfigUtils {
    fun parseCacheActiveConfig(str: String) {
        try {
            // A missing cache entry yields an empty string, which JSONObject rejects with an
            // exception, so with nothing cached the method does nothing.
            val strBehaviors: String? = MMKVUtils.getString(m_2.b(102, byteArrayOf()) + str, "")
            LogUtil.d(
                m_2.b(56, byteArrayOf()),
                str + m_2.b(109, byteArrayOf()) + strBehaviors
            )
            val jSONObject = JSONObject(strBehaviors)
            if (jSONObject.has(StringDecoder.decode(50, byteArrayOf()))) {
                val keyBehaviorsUtils = KeyBehaviorsUtils.getKeyBehaviorsUtils(str)
                keyBehaviorsUtils?.parseDataBean(str, jSONObject.optJSONArray(m_2.b(98, byteArrayOf())), 1)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * str is the HTTP response and str2 is the app key. A body that fails to parse, or one without
     * the checked field, leaves everything unchanged. Otherwise the parsed int decides between
     * caching and applying the body or falling back to ryActivate.
     */
    fun activeDataHandle(str: HttpResponse, str2: String) {
        try {
            val strBody: String? = str.body
            val jSONObject = JSONObject(strBody)
            if (jSONObject.has(StringDecoder.decode(242, byteArrayOf()))) {
                UmengNative.event(StringDecoder.decode(27, byteArrayOf()))
                val iOptInt: Int = jSONObject.optInt(StringDecoder.decode(73, byteArrayOf()))
                LogUtil.d(
                    m_2.b(110, byteArrayOf()),
                    str2 + StringDecoder.decode(53, byteArrayOf()) + iOptInt
                )
                // A missing or non-numeric field reads as 0 through optInt and so also takes the
                // ryActivate branch.
                if (iOptInt != 0) {
                    // Stores the whole raw body under a key prefix plus the app key before parsing
                    // it.
                    MMKVUtils.putString(m_2.b(247, byteArrayOf()) + str2, strBody)
                    val keyBehaviorsUtils = KeyBehaviorsUtils.getKeyBehaviorsUtils(str2)
                    keyBehaviorsUtils?.parseDataBean(
                        str2,
                        jSONObject.optJSONArray(m_2.b(199, byteArrayOf())),
                        1
                    )
                } else {
                    ryActivate(str2)
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    fun reqServerAvtiveCfg(str: String) {
        // Runs the request task through TaskManager, with this instance as the target for its
        // result callbacks.
        TaskManager.getInstance().runProxy(ActiveConfigRequestTask(str, this))
    }

    fun ryActivate(str: String) {
        val m = KeyBehaviorsUtils.getKeyBehaviorsUtils(str)
        // Does nothing when no KeyBehaviorsUtils is registered for the key.
        m?.ryActivate(str, true)
    }

    companion object {
        @JvmField
        val instanceMaps = HashMap<String, ActiveConfigUtils>()

        @JvmStatic
        fun registerActiveConfigUtils(appKey: String, activeConfigUtils: ActiveConfigUtils) {
                               // The first instance registered for a key is kept, and later
                               // registrations for the same key are ignored.
                               if (!instanceMaps.containsKey(appKey)) {
                    instanceMaps[appKey] = activeConfigUtils
                 }
        }

        @JvmStatic
        fun getActiveConfigUtils(appKey: String): ActiveConfigUtils? {
            return instanceMaps[appKey]
        }

        // Builds the request URL from the app parameters, Base64-encoded as JSON
        internal fun buildActiveConfigUrl(str: String, activeConfigUtils: ActiveConfigUtils): String {
            try {
                val push = JSONObject()
                push.put(m_2.b(164, byteArrayOf()), Utils.get_appid())
                push.put(StringDecoder.decode(131, byteArrayOf()), Utils.get_prjid())
                push.put(m_2.b(139, byteArrayOf()), Utils.getSubChannel())
                push.put(StringDecoder.decode(75, byteArrayOf()), Utils.getBuyID())
                push.put(StringDecoder.decode(112, byteArrayOf()), Utils.getBuyAct())
                push.put(StringDecoder.decode(120, byteArrayOf()), str)
                return  Utils.getHostUrl( StringDecoder.decode(139, byteArrayOf()),m_2.b(160, byteArrayOf())) + Base64Util.encode(push.toString())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            // Any exception while building the URL yields an empty string instead of reaching the
            // caller.
            return ""
        }
    }
}
