package com.brilavan.envcheck

import android.content.Context
import android.text.TextUtils
import com.brilavan.core.common.router.ManagerService
import e.a_2
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FakeTraceroute private constructor() {
    private val jsonData = HashMap<String?, String?>()

    companion object {
        private fun isLocalAddress(address: String?): Boolean {
            try {
                var inAddress = InetAddress.getByName(address)
                if (inAddress.isSiteLocalAddress || inAddress.address[0].toInt() == 100 || inAddress.isLoopbackAddress || inAddress.isLinkLocalAddress) {
                    return true
                }
            } catch (e: UnknownHostException) {
                LogUtil.LOGE(m_2.b(31, byteArrayOf()), e)
            }
            return false
        }

        private var instance: FakeTraceroute? = null
        @JvmStatic
        fun getInstance(): FakeTraceroute {
            if (instance == null) {
                instance = FakeTraceroute()
            }
            return instance!!
        }
    }

    fun addJsonData(key: String?, data: String?) {
        try {
            jsonData[key] = data
        } catch (e: Exception) {
            LogUtil.LOGE(m_2.b(40, byteArrayOf()), e)
        }
    }

    fun checkTraceRoute(context: Context, address: String) {
        var text = ""
        val hopAddrArray = ArrayList<String>()
        LogUtil.LOGD(a_2.a(136, byteArrayOf()))
        val jsonArray = JSONArray()
        var finalHopAddr = ""
        for (ttlCount in 1..25) {
            val exec_str = arrayOf(a_2.a(221, byteArrayOf()), m_2.b(33, byteArrayOf()), m_2.b(126, byteArrayOf()), a_2.a(15, byteArrayOf()), "" + ttlCount, address)
            try {
                text = CommandUtil.run(exec_str)
                LogUtil.LOGD(text)
                var jsonObject0 = JSONObject()
                try {
                    jsonObject0.put(m_2.b(78, byteArrayOf()), ttlCount)
                    jsonObject0.put(a_2.a(184, byteArrayOf()), text)
                    jsonArray.put(jsonObject0)
                } catch (je: JSONException) {
                }
                if (text.contains(m_2.b(90, byteArrayOf()))) {
                    val tmpStr = text.substring(text.indexOf(m_2.b(104, byteArrayOf())) + 5, text.indexOf(m_2.b(80, byteArrayOf())))
                    var hopAddr: String
                    hopAddr = if (tmpStr.contains(m_2.b(231, byteArrayOf()))) {
                        tmpStr.substring(tmpStr.indexOf(a_2.a(253, byteArrayOf())) + 1, tmpStr.indexOf(m_2.b(61, byteArrayOf())))
                    } else {
                        tmpStr
                    }
                    LogUtil.LOGD(hopAddr)
                    LogUtil.LOGD(m_2.b(31, byteArrayOf()) + isLocalAddress(hopAddr))
                    hopAddrArray.add(hopAddr)
                    if (isLocalAddress(hopAddr)) {
                        if (TextUtils.isEmpty(finalHopAddr)) {
                            val ipconfigStr = CommandUtil.run(arrayOf<String>())
                            jsonObject0.put(a_2.a(209, byteArrayOf()), ipconfigStr)
                        }
                        finalHopAddr = hopAddr
                    } else {
                        // skips the per-hop log line below
                        if (TextUtils.isEmpty(finalHopAddr)) {
                            continue
                        }
                        val ipconfigStr = CommandUtil.run(arrayOf<String>())
                        jsonObject0.put(a_2.a(148, byteArrayOf()), ipconfigStr)
                        finalHopAddr = ""
                    }
                }
            } catch (e: IOException) {
                LogUtil.LOGE(a_2.a(68, byteArrayOf()), e)
            } catch (e: CommandExecError) {
                LogUtil.LOGE(a_2.a(68, byteArrayOf()), e)
            } catch (e: JSONException) {
                LogUtil.LOGE(a_2.a(68, byteArrayOf()), e)
            }
            val builder = StringBuilder()
            P0.a_2.p(32, byteArrayOf(), builder, ttlCount)
            LogUtil.LOGD(builder.append(a_2.a(224, byteArrayOf())).toString())
        }
        text = jsonArray.toString()
        addJsonData(m_2.b(120, byteArrayOf()), text)
        text = hopAddrArray.toString()
        addJsonData(m_2.b(166, byteArrayOf()), text)
        ManagerService.TjManagerServiceImp.event(context, a_2.a(5, byteArrayOf()), jsonData)
    }

}
