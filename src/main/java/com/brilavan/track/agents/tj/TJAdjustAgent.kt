/*
 * Forwards analytics events to the Adjust SDK as a BaseTJAgent implementation, while every
 * lifecycle, profile, level and payment hook is left empty. The two shorter event overloads wrap
 * their input into a parameter map and fall through to the map-based overload. That overload sends
 * an event only when AdjustAppAgent.eventTokenMap holds a token for the event id. Each overload
 * catches any Throwable, so a tracking failure is printed or logged and never reaches the caller.
 */
package com.brilavan.track.agents.tj

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.tj.BaseTJAgent
import com.brilavan.track.agents.AdjustAppAgent

import e.a_2

import javax.microedition.khronos.opengles.GL10

import kotlin.jvm.internal.m_2

public class TJAdjustAgent : BaseTJAgent() {
    /**
     * Reports success without any setup; the Adjust SDK is not started by this method.
     */
    public override fun init(context: Context): Boolean {
        return true
    }

    /**
     * No work is done for activity or application lifecycle callbacks; tracking happens only
     * through the event methods.
     */
    public override fun onResume(activity: Activity) {}
    public override fun onPause(activity: Activity) {}
    public override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
    }

    public override fun applicationOnCreate(application: Application) {}
    public override fun applicationAttachBaseContext(application: Application) {}
    public override fun onCreate(activity: Activity) {}
    public override fun onDestroy(activity: Activity) {}
    public override fun setOpenGLContext(gl: GL10) {}
    public override fun event(context: Context, eventId: String) {
        try {
            // An empty value is passed on, so event(ctx, "login") ends up as the map {"login":
            // ""}.
            event(context, eventId, "")
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    public override fun event(context: Context, eventId: String, eventValue: String) {
        try {
            val parameter = HashMap<String?, String?>()
            // The event id doubles as the parameter key; because an empty value is still non-null,
            // it is later sent as a callback parameter.
            parameter[eventId] = eventValue
            event(context, eventId, parameter)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    public override fun event(
        context: Context,
        eventId: String,
        parameter: HashMap<String?, String?>?
    ) {
        try {
            LogUtil.d(m_2.b(43, byteArrayOf()), a_2.a(37, byteArrayOf()) + eventId + m_2.b(134, byteArrayOf()) + parameter)
            val eventTokens = AdjustAppAgent.eventTokenMap
            // A null or empty token map means no event id can be mapped to a token, so nothing is
            // sent.
            if (eventTokens != null && eventTokens.size > 0) {
                val hasToken = AdjustAppAgent.eventTokenMap.containsKey(eventId)
                LogUtil.d(
                    m_2.b(217, byteArrayOf()),
                    eventId + m_2.b(55, byteArrayOf()) + hasToken
                )
                // Event ids without a configured token are only logged and dropped.
                if (hasToken) {
                    val token = AdjustAppAgent.eventTokenMap[eventId]
                    val adjustEvent = AdjustEvent(token)
                    // Every sent event carries its own id as a callback parameter under a fixed
                    // key, added before the caller's parameters.
                    adjustEvent.addCallbackParameter(m_2.b(61, byteArrayOf()), eventId)
                    if (parameter != null && parameter.isNotEmpty()) {
                        for (entry in parameter.entries) {
                            val key = entry.key
                            val value = entry.value
                            // Skips entries whose key is null or blank after trimming characters
                            // up to space, or whose value is null; for {"level": "3", " ": "x",
                            // "mode": null} only level=3 is added.
                            if (key == null || key.trim { it <= ' ' }
                                    .isEmpty() || value == null) {
                                continue
                            }
                            adjustEvent.addCallbackParameter(key, value)
                        }
                    }
                    LogUtil.d(a_2.a(77, byteArrayOf()), a_2.a(202, byteArrayOf()) + eventId)
                    Adjust.trackEvent(adjustEvent)
                }
            }
        } catch (ex: Throwable) {
            // Exceptions from token lookup, event building or trackEvent end here and are logged
            // instead of propagated.
            ex.printStackTrace()
            LogUtil.e(m_2.b(178, byteArrayOf()), a_2.a(63, byteArrayOf()) + ex)
        }
    }

    /**
     * Valued events are ignored by this agent and nothing is sent to Adjust.
     */
    public override fun eventValue(
        context: Context,
        eventId: String,
        parameter: HashMap<String?, String?>?,
        value: Int
    ) {
    }

    /**
     * Debug mode, profile, level, purchase and reward calls have no effect in this agent.
     */
    public override fun setDebugMode(isDebugMode: Boolean) {}
    public override fun profileSignIn(type: String?) {}
    public override fun profileSignIn(uid: String, type: String?) {}
    public override fun profileSignOff() {}
    public override fun setPlayerLevel(level: Int) {}
    public override fun startLevel(level: String?) {}
    public override fun finishLevel(level: String?, type: String?) {}
    public override fun failLevel(level: String?, type: String?) {}
    public override fun buy(item: String?, itemNumber: Int, priceInVirtualCurrency: Double) {}
    public override fun use(item: String?, itemNumber: Int, price: Double) {}
    public override fun bonus(
        item: String?,
        itemNumber: Int,
        price: Double,
        source: Int
    ) {
    }

    public override fun bonus(amount: Double, point: Int) {}

    public override fun pay(cash: Double, virtualCurrencyAmount: Double, source: Int) {}
    public override fun pay(
        cash: Double,
        item: String?,
        itemNumber: Int,
        price: Double,
        source: Int
    ) {
    }
}
