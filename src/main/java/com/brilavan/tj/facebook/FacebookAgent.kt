/*
 * Connects the app's analytics agent interface to the Facebook SDK. Init configures and starts the
 * SDK once, in the main process only, with an app id and client token read through
 * CommonUtils.getMetaData and trimmed by getIdTo_fb. The three event overloads forward events to
 * the AppEventsLogger created by init. Each of them checks the initialized flag first, so events
 * sent before a successful init are logged and dropped. All other overrides have empty bodies.
 */
package com.brilavan.tj.facebook

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.brilavan.core.common.utils.CommonUtils
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.ProcessUtils
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.tj.BaseTJAgent
import strings.StringDecoder
import javax.microedition.khronos.opengles.GL10
import kotlin.jvm.internal.m_2

class FacebookAgent : BaseTJAgent() {
     /**
      * Assigned only inside a successful init; it is used with ?. by the event methods.
      */
     private var appEventsLogger: AppEventsLogger? = null
     /**
      * Set only after every SDK call in init has completed without throwing. It both stops
      * repeated setup and gates all event forwarding.
      */
     private var initialized = false
     //region agent
    override fun init(context: Context?): Boolean {
        try {
            // Repeat calls return true at once, without touching the SDK again.
            if (initialized) {
                return true
            }
            LogUtil.i(StringDecoder.decode(253, byteArrayOf()), StringDecoder.decode(222, byteArrayOf()))

            //多进程重复调用避免，只允许主进程调用
            val isMain = ProcessUtils.isMainProcess(context!!.applicationContext)
            if (!isMain) {
                // Other processes get false and leave initialized unset, so they never forward
                // events.
                return false
            }

            // SDK debug logging is turned on only when Utils.getDB() returns exactly 1.
            if (Utils.getDB() == 1) {
                LogUtil.d(StringDecoder.decode(203, byteArrayOf()), m_2.b(144, byteArrayOf()))
                FacebookSdk.setIsDebugEnabled(true)
            }
            val FBAppid = getIdTo_fb(CommonUtils.getMetaData(context, m_2.b(5, byteArrayOf())))
            LogUtil.d(StringDecoder.decode(114, byteArrayOf()), StringDecoder.decode(1, byteArrayOf()) + FBAppid)
            val FBClientToken = getIdTo_fb(CommonUtils.getMetaData(context, StringDecoder.decode(235, byteArrayOf())))
            LogUtil.d(StringDecoder.decode(144, byteArrayOf()), m_2.b(62, byteArrayOf()) + FBClientToken)
            // The id and token are set before sdkInitialize below. Either can be an empty string
            // when the metadata value has no text after an underscore.
            FacebookSdk.setApplicationId(FBAppid)
            FacebookSdk.setClientToken(FBClientToken)

            // Automatic initialization is switched off, and startup is driven explicitly by the
            // next two calls.
            FacebookSdk.setAutoInitEnabled(false)
            FacebookSdk.sdkInitialize(context)
            FacebookSdk.fullyInitialize()

            FacebookSdk.setAutoLogAppEventsEnabled(true)
            AppEventsLogger.activateApp(CoreManager.getInstance().getApplication())
            appEventsLogger = AppEventsLogger.newLogger(context)
            val isInitialized = FacebookSdk.isInitialized()
            LogUtil.d(StringDecoder.decode(239, byteArrayOf()), m_2.b(108, byteArrayOf()) + isInitialized)
            // Any Throwable from the steps above skips this line, leaving events disabled.
            initialized = true
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.e(m_2.b(10, byteArrayOf()), StringDecoder.decode(62, byteArrayOf()) + e)
        }
        // True is also returned after a caught failure, so only the initialized flag shows whether
        // setup succeeded.
        return true
    }

    /**
     * Returns the text after the first underscore. For example, "x_12345" gives "12345" and
     * "a_b_c" gives "b_c". Null, empty, no underscore, or an underscore as the last character all
     * give an empty string.
     */
    fun getIdTo_fb(id: String?): String {
        LogUtil.d(m_2.b(100, byteArrayOf()), StringDecoder.decode(33, byteArrayOf()) + id)
        try {
            if (id == null || id.isEmpty()) {
                return ""
            }
            val xindex = id.indexOf('_') //查找下划线的索引
            if (xindex == -1 || xindex == id.length - 1) //没有下划线 或者是最后一位
            {
                return ""
            }
            return id.substring(xindex + 1)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return ""
    }

    override fun setDebugMode(isDebugMode: Boolean) {
    }

    override fun onCreate(activity: Activity?) {
    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
    }

    override fun onResume(activity: Activity?) {}
    override fun onPause(activity: Activity?) {}
    override fun onDestroy(activity: Activity?) {}

    override fun applicationOnCreate(application: Application?) {}
    override fun applicationAttachBaseContext(context: Application?) {}
    //endregion

    //region 数据收集接口调用
    override fun setOpenGLContext(gl: GL10?) {
    }

    override fun profileSignIn(userId: String?, provider: String?) {
    }

    override fun profileSignIn(userId: String?) {}
    override fun profileSignOff() {}
    override fun setPlayerLevel(level: Int) {}
    override fun event(context: Context?, eventName: String?, value: String?) {
        try {
            if (!initialized) {
                LogUtil.i(StringDecoder.decode(139, byteArrayOf()), StringDecoder.decode(137, byteArrayOf()) + eventName)
                return
            }
            val value_map = Bundle()
            // The single value is sent under one fixed bundle key, and a null value is stored as a
            // null entry.
            value_map.putString(StringDecoder.decode(177, byteArrayOf()), value)
            // Forwards the event with its one-entry bundle. Any SDK exception is caught below,
            // logged and not rethrown to the caller.
            appEventsLogger?.logEvent(eventName, value_map)
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.i(StringDecoder.decode(249, byteArrayOf()), m_2.b(196, byteArrayOf()) + e)
        }
    }

    override fun event(context: Context?, eventName: String?) {
        try {
            if (!initialized) {
                LogUtil.i(m_2.b(4, byteArrayOf()), StringDecoder.decode(101, byteArrayOf()) + eventName)
                return
            }
            // Sent with no parameters at all.
            appEventsLogger?.logEvent(eventName)
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.i(m_2.b(58, byteArrayOf()), StringDecoder.decode(133, byteArrayOf()) + e)
        }
    }

    override fun event(context: Context?, eventName: String?, params: HashMap<String?, String>?) {
        try {
            // Unlike the other two overloads, this one logs the event name before checking
            // initialization.
            LogUtil.i(StringDecoder.decode(113, byteArrayOf()), StringDecoder.decode(99, byteArrayOf()) + eventName)
            if (!initialized) {
                LogUtil.i(StringDecoder.decode(46, byteArrayOf()), m_2.b(172, byteArrayOf()) + eventName)
                return
            }
            val value_map = Bundle()
            // A null params map throws here and is caught below, so no event is sent. Otherwise
            // every entry is copied as a string parameter.
            for ((key, value) in params!!) {
                value_map.putString(key, value)
            }
            appEventsLogger?.logEvent(eventName, value_map)
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtil.i(m_2.b(0, byteArrayOf()), m_2.b(140, byteArrayOf()) + e)
        }
    }

    override fun eventValue(context: Context?, eventID: String?, attrMap: HashMap<String?, String>?, duration: Int) {
    }

    override fun finishLevel(levelName: String?, result: String?) {}
    override fun pay(amount: Double, coin: Double, source: Int) {}
    override fun pay(amount: Double, item: String?, number: Int, price: Double, source: Int) {}
    override fun bonus(amount: Double, coin: Int) {}
    override fun bonus(item: String?, number: Int, price: Double, source: Int) {}
    override fun buy(item: String?, itemNumber: Int, priceInVirtualCurrency: Double) {}
    override fun use(item: String?, itemNumber: Int, priceInVirtualCurrency: Double) {}
    override fun startLevel(levelName: String?) {}
    override fun failLevel(levelName: String?, result: String?) {}
    //endregion

    companion object {
        @JvmField
        val TAG: String? = null
    }
}
