/*
 * Receives JSON requests from a web view, validates them, acknowledges them and routes them by
 * module name to ReportBridge or VideoComponent. Every status goes back through WindVaneBridge as
 * Base64-encoded JSON. dispatchEvent pulls the module, method, params array and callback id from
 * the request, and sendCallback builds the code/message reply. One shared instance is reached
 * through the companion's instance.
 */
package com.mbridge.msdk.video.bt.component

import android.text.TextUtils
import android.util.Base64
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.mbsignalcommon.Report.ReportBridge
import com.mbridge.msdk.mbsignalcommon.windvane.WindVaneBridge
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject
import strings.StringDecoder

class JsCallbackDispatcher private constructor() {

  companion object {
    @JvmStatic
    val instance = InstanceHolder.instance
  }

  private val tag = m_2.b(168, byteArrayOf())
  /**
   * These are mutable public vars, so changing either one changes the code of every later reply.
   */
  var codeSuccess = 0
  var codeFailure = 1

  fun dispatchEvent(webView: Any?,jsonObject: JSONObject?){
    try {
      if(jsonObject == null || TextUtils.isEmpty(jsonObject.toString())){
        sendCallback(codeFailure,m_2.b(75, byteArrayOf()),webView)
        return
      }
      val module = jsonObject.optString(StringDecoder.decode(234, byteArrayOf()))
      val method = jsonObject.optString(StringDecoder.decode(79, byteArrayOf()))


      if(TextUtils.isEmpty(module) || TextUtils.isEmpty(method)){
        sendCallback(codeFailure,m_2.b(67, byteArrayOf()),webView)
        return
      }
      var params = jsonObject.optJSONArray(m_2.b(176, byteArrayOf()))
      var extra = jsonObject.optJSONObject(m_2.b(251, byteArrayOf()))
      // Stays 0 when extra is missing, empty, or lacks the key.
      var callbackId = 0;

      if(extra != null && !TextUtils.isEmpty(extra.toString())){
        callbackId = extra.optInt(m_2.b(250, byteArrayOf()),0)
      }

      // Sent before routing, so it only acknowledges receipt; a module name matching neither
      // branch still gets this reply and nothing else happens.
      sendCallback(codeSuccess,StringDecoder.decode(86, byteArrayOf()),webView)

      // Module names are compared case-insensitively.
      if(module.equals(StringDecoder.decode(97, byteArrayOf()),ignoreCase = true)){
        ReportBridge.getInstance().handleRequest(webView, method, params,callbackId)
      }else if(module.equals(StringDecoder.decode(251, byteArrayOf()),ignoreCase = true)){
        VideoComponent.getInstance().handleRequest(webView,method,params,callbackId)
      }
    }catch (e: Exception) {
      Logger2.debug(m_2.b(159, byteArrayOf()), e.message)
      sendCallback(codeFailure,e.message,webView)
    }catch (e: Throwable) {
      Logger2.debug(m_2.b(69, byteArrayOf()), e.message)
      sendCallback(codeFailure,e.message,webView)
    }
  }

  /**
   * Swallows every error, so callers never see a failed send. A null message makes JSONObject.put
   * drop that key instead of storing null.
   */
  fun sendCallback(code: Int, message: String?,webView: Any?) {
    try {
      val json = JSONObject()
      json.put(StringDecoder.decode(105, byteArrayOf()), code)
      json.put(m_2.b(198, byteArrayOf()), message)
      // NO_WRAP keeps the encoded reply on a single line.
      WindVaneBridge.getInstance().sendResult(webView, Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP))
    } catch (e: JSONException) {
      Logger2.debug(StringDecoder.decode(13, byteArrayOf()), e.message)
    } catch (e: Throwable) {
      Logger2.debug(m_2.b(66, byteArrayOf()), e.message)
    }
  }

  private object InstanceHolder {
    val instance = JsCallbackDispatcher()
  }
}
