/*
 * Connects a game's calls to the SDK's ad, payment, analytics, login, cash, invite, survey and
 * config services through one lazily created singleton that also observes an Android lifecycle.
 * Most methods hand their arguments straight to a manager or native bridge, or to an optional
 * ManagerService entry, and do nothing when that entry is null. The class keeps its own state for
 * ads and timing: a gate on ad loading, a record that drops repeated opens, a pending-open flag, a
 * banner deferral counter, a key countdown and a cache of native ad data. timerHandler drives that
 * state: message 0 reloads all ads on a 30 s loop, 1 opens an ad by name, 2 reloads once, 3 counts
 * the key timer down each second and 5 opens a deferred ad. initContext must set context before
 * init or any method that reads context, and onResume is where init first runs.
 */
package com.brilavan.game

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import bytedecoder.ByteStringDecoder
import builder.DecodedAppender
import com.bytedance.applog.AppLog
import com.vi.db.DBUtil
import com.brilavan.ad.common.ADDefine
import com.brilavan.ad.common.ADError
import com.brilavan.ad.common.ADHelper
import com.brilavan.ad.common.ADManager
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.common.SDKManager
import com.brilavan.ad.common.SplashADManager
import com.brilavan.ad.nat.NativeData
import com.brilavan.core.common.GlobalHandler
import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.router.listener.ChestBoxListener
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.DataReportUtil
import com.brilavan.core.common.utils.DeviceUtil
import com.brilavan.core.common.utils.FileUtils
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.common.utils.NetIpCityUtils
import com.brilavan.core.common.utils.PermissionUtils
import com.brilavan.core.common.utils.SPUtil
import com.brilavan.core.common.utils.ThreadUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.api.DNConfig
import com.brilavan.core.kinetic.api.DNSDK
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.config.ConfigVigame
import com.brilavan.core.kinetic.extensions.CDKey
import com.brilavan.core.kinetic.futils.OBFileUtils
import com.brilavan.core.kinetic.jni.ADNative
import com.brilavan.core.kinetic.jni.CashNative
import com.brilavan.core.kinetic.jni.CoreNative
import com.brilavan.core.kinetic.jni.InviteNative
import com.brilavan.core.kinetic.jni.MmChnlManager
import com.brilavan.core.kinetic.jni.NetCashNative
import com.brilavan.core.kinetic.jni.PvpNative
import com.brilavan.core.kinetic.jni.Signature
import com.brilavan.core.kinetic.jni.TJNative
import com.brilavan.game.utils.BannerUtil
import com.brilavan.game.utils.notice.Notice
import com.brilavan.integrate.game.manager.R
import com.brilavan.pay.manager.OrderManager
import com.brilavan.pay.manager.PayManager
import com.brilavan.pay.manager.PayManagerImpl
import com.brilavan.social.SocialManager
import com.brilavan.tj.TJManager
import confighelper.ConfigHelperAdapter
import decoder.StringDecoder
import formatter.DecodedFormatter
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Objects
import java.util.regex.Pattern
import kotlin.jvm.internal.m_2
import logging.DecodedLog
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Every field here is shared between the public API methods, the lifecycle callbacks and the
 * handler messages, so a change to one field's meaning usually touches several methods.
 */
class GameApiImpl : LifecycleObserver, GameApi {
    /**
     * Name and time of the last ad that passed the duplicate check in the single-argument openAd;
     * it is created on first use and then overwritten in place.
     */
    private var openAdRecord: OpenAdRecord? = null

    // 是否需要延迟打开广告
    private var pendingOpenAd: Boolean = false

    /**
     * Created on the first openCDKeyDialog call and reused afterwards, so the same dialog instance
     * is shown again on later calls.
     */
    private var cdKeyDialog: CDKeyDialog? = null

    /**
     * Set only by initContext; any read before that call throws
     * UninitializedPropertyAccessException, which covers init, openDB, shockPhone, showToast and
     * the other methods that use it.
     */
    lateinit var context: Context

    /**
     * Stored unchanged by setDeeplinkParams; getDeeplinkParams returns it as is and
     * getLaunchOption turns it into a JSON string, or "" while it is null.
     */
    private var deeplinkParams: HashMap<String, String>? = null

    /**
     * Guards init so its body runs once per instance. The flag is set before any setup step, so if
     * a later step throws, init is not tried again.
     */
    @JvmField
    var isInit: Boolean = false

    /**
     * Set to true by the message 3 countdown when keyTime reaches zero; nothing in this class sets
     * it back to false.
     */
    @JvmField
    var isKey: Boolean = false

    /**
     * Last value passed to setNodeInfo, returned by getAutoNodeInfo.
     */
    @JvmField
    var nodeInfo: String? = null

    /**
     * Last value passed to setSceneName, returned by getAutoSceneName.
     */
    @JvmField
    var sceneName: String? = null

    @JvmField
    val TAG: String = m_2.b(190, ByteStringDecoder.decode(byteArrayOf()))

    /**
     * Banner deferral counter. While it is 0, the five-argument openAd for one fixed banner name
     * only bumps it to 1 and reopens through message 1. closeAd for two banner names resets it to
     * 0, and a closed-status callback reopens the banner through message 1 while it is above 0.
     */
    @JvmField
    var bannerCount: Int = 0

    /**
     * Set to true when the countdown ends, and also by setKeyEnable after that method's delay;
     * getKeyEnable returns it.
     */
    @JvmField
    var keyEnabled: Boolean = false

    /**
     * Seconds left on the key countdown. It starts at 6 and message 3 takes off one per tick, so
     * it reaches 0 after six ticks. onPause removes the pending tick, so only resumed time counts.
     */
    @JvmField
    var keyTime: Int = 6

    /**
     * Becomes true only in onCreate, when the message service exists and its init returned without
     * throwing. getChatList, getHbGroupMsg, getUserSysInfo and getWeChatInfo do nothing while it
     * is false.
     */
    @JvmField
    var isRedPacketModuleExist: Boolean = false

    /**
     * Makes initOnFirstEvent request the game config at most once. It is set synchronously, before
     * the 700 ms delayed ad enabling runs.
     */
    private var configRequested: Boolean = false

    init {
        m_2.b(203, ByteStringDecoder.decode(byteArrayOf()))
    }

    // 回调
    private var exitCallback: GameManager.ExitCallback? = null

    // 配置变量
    private var adLoadEnabled: Boolean = !Utils.checkHasShadowUtil()
    /**
     * One-shot listener stored by getLoginNoticeConfig(listener). CallNoticeConfigListener calls
     * it once and then clears it.
     */
    private var noticeListener: GameManager.NoticeConfigListener? = null

    // AB 配置状态
    private var abConfigValue: String = ""
    /**
     * Becomes true when ohayooGetAbConfig receives its ready marker value. From then on, each
     * later config value is posted as soon as it arrives.
     */
    private var abConfigReady: Boolean = false
    /**
     * -1 until ohayooSetInitCallback first sees a known flag, then 1 after the four-parameter flag
     * or 0 after the two-parameter flag. Later calls re-post whichever state was recorded last.
     */
    private var initCallbackState: Int = -1
    /**
     * The four initParam fields keep the last parameters for the recorded state. In state 0 only
     * the first two are refreshed, so the last two may still hold values from an earlier state 1
     * call, although the state 0 event sends "" for them.
     */
    private var initParam1: String = ""
    private var initParam2: String = ""
    private var initParam3: String = ""
    private var initParam4: String = ""

    init {
        m_2.b(178, ByteStringDecoder.decode(byteArrayOf()))
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * instance, so the first getInstance call must come from a thread that has one, normally the
     * main thread.
     */
    @SuppressLint("HandlerLeak")
    val timerHandler: Handler = object : Handler() {
        // Every message is handled on that Looper's thread, so the fields it changes (keyTime,
        // isKey, keyEnabled, pendingOpenAd) are written there.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // Removing any queued 0 before posting the next one keeps a single 30 s reload
                    // chain, even though sendEmptyMessage(0) is called from several open paths and
                    // from resumeTasks.
                    timerHandler.removeMessages(0)
                    if (adLoadEnabled) {
                        // While adLoadEnabled is false the loop keeps ticking without loading, so
                        // loading starts at the next tick once initOnFirstEvent enables it.
                        ADManager.getInstance().loadAllAD()
                    }
                    // The loop reschedules itself and stops only when onPause or onDestroy removes
                    // message 0.
                    timerHandler.sendEmptyMessageDelayed(0, 30000L)
                }

                // Opens the banner by a fixed name through the single-argument openAd, so the
                // duplicate filter and the strategy check also apply to this reopen.
                1 -> openAd(m_2.b(70, byteArrayOf()))

                2 -> {
                    // A one-shot reload. Removing queued duplicates first merges several requests,
                    // for example a successful open plus a resume, into a single loadAllAD call.
                    timerHandler.removeMessages(2)
                    if (adLoadEnabled) {
                        ADManager.getInstance().loadAllAD()
                    }
                }

                3 -> {
                    timerHandler.removeMessages(3)
                    // Each tick takes one second off, e.g. 6 becomes 5 and the next tick is
                    // queued. When 1 becomes 0, the branch below sets both flags and queues no
                    // more ticks.
                    keyTime -= 1
                    val logTag = m_2.b(157, ByteStringDecoder.decode(byteArrayOf()))
                    val builder = StringBuilder()
                    DecodedAppender.appendDecoded(byteArrayOf(), 171, builder)
                    val msgKeyTime = builder.append(keyTime).append(m_2.b(41, byteArrayOf())).append(keyEnabled).toString()
                    LogUtil.e(logTag, msgKeyTime)
                    // Using <= 0 also clamps a negative value back to 0, so resumeTasks sees 0 and
                    // does not restart the countdown.
                    if (keyTime <= 0) {
                        keyTime = 0
                        isKey = true
                        keyEnabled = true
                    } else {
                        timerHandler.sendEmptyMessageDelayed(3, 1000L)
                    }

                }

                // Opens the deferred ad only if the flag is still set when the delayed message
                // arrives. closeAd for one specific name clears the flag first, which cancels the
                // pending open.
                5 -> if (pendingOpenAd) {
                    pendingOpenAd = false
                    openAd(m_2.b(135, byteArrayOf()))
                }
            }
        }
    }

    /**
     * Native ad data keyed by the name the game used: filled by getNativeData and showMsgAD, read
     * by closeMSGAD, showMsgAD and isSameAdParam, and cleared per position name when an ad reports
     * the closed status.
     */
    private val nativeDataCache = HashMap<String, NativeData?>()

    companion object {
        // Holds the singleton. It is public, so Java callers can read or replace it directly.
        @JvmField
        var gameManager: GameApiImpl? = null

        @JvmStatic
        fun getInstance(): GameApiImpl {
            if (gameManager == null) {
                gameManager = GameApiImpl()
            }
            return gameManager!!
        }

        @JvmStatic
        private fun GameApiImpl.readPositiveConfigInt(): Int {
            val rawValue = GameManager.getInstance().getConfigValue(m_2.b(184, byteArrayOf()))
            return if (TextUtils.isEmpty(rawValue)) {
                -1
            } else {
                try {
                    val parsedValue = rawValue.toInt()
                    if (parsedValue > 0) parsedValue else -1
                } catch (_: Exception) {
                    -1
                }
            }
        }

        // Looks up the experiment data for the stored config value with a null default, turns a
        // null result into "", and posts it as GameEvent type 30 for subscribers.
        private fun postAbConfigEvent(value: String) {
            val experimentAndVersion = AppLog.getAbConfig(value, null)
            val experimentAndVersionStr = experimentAndVersion?.toString() ?: ""
            LogUtil.d(
                StringDecoder.decode(230, byteArrayOf()),
                m_2.b(178, byteArrayOf()) + experimentAndVersionStr
            )
            EventBus.getDefault().post(GameEvent(30, experimentAndVersionStr))
        }
    }

    /**
     * Opens an ad by position name, but only after loading is enabled; until then the call is
     * retried every 1100 ms. The real work runs on HandlerUtil's handler, not on the caller's
     * thread.
     */
    override fun openAd(adName: String) {
        LogUtil.e(StringDecoder.decode(174, byteArrayOf()), StringDecoder.decode(197, byteArrayOf()) + adName)
        if (!adLoadEnabled) {
            LogUtil.d(StringDecoder.decode(96, byteArrayOf()), StringDecoder.decode(217, byteArrayOf()))
            // Each retry re-enters this method with the same name and logs again, so the retries
            // continue for as long as adLoadEnabled stays false.
            HandlerUtil.postDelayed({ openAd(adName) }, 1100L)
            return
        }
        HandlerUtil.getHandler().post {
            val now = System.currentTimeMillis()
            val splashTag = m_2.b(145, byteArrayOf())
            // Names containing the splash marker skip the duplicate filter, so two splash opens in
            // quick succession both go through.
            val isSplash = adName.contains(splashTag)
            val last = openAdRecord
            // Drops a second open of the same non-splash name within 1000 ms. For example, a first
            // open at t=5000 means a repeat at 5800 is only logged, while a repeat at 6100 passes.
            if (!isSplash && last != null && last.getAdName() == adName
                && now - last.getRecordTime() <= 1000L
            ) {
                val logTag = m_2.b(216, byteArrayOf())
                val builder = StringBuilder()
                DecodedAppender.appendWithText(236, byteArrayOf(), builder, adName)
                LogUtil.e(logTag, builder.append(m_2.b(164, ByteStringDecoder.decode(byteArrayOf()))).toString())
            } else {
                // The record is updated before the open attempt, so a repeat within 1 s is dropped
                // even when this attempt fails.
                if (openAdRecord == null) openAdRecord = OpenAdRecord()
                openAdRecord!!.setAdName(adName)
                openAdRecord!!.setRecordTime(now)
                // For names matching the config check, this sets the flag that message 5 reads.
                // That message is queued by adConfigLoaded and by the delayed enable in
                // initOnFirstEvent.
                if (ConfigHelperAdapter.matches(byteArrayOf(), 111, adName)) pendingOpenAd = true
                val logTag = m_2.b(77, ByteStringDecoder.decode(byteArrayOf()))
                val msgPendingOpenAd = m_2.b(226, byteArrayOf()) + pendingOpenAd
                LogUtil.e(logTag, msgPendingOpenAd)
                // When the ad strategy is already running for this name, and the name is not one
                // fixed exception, the open is skipped with a log only. isSucc stays false, so no
                // reload is queued.
                val isOpen = ADNative.isADStrategyOpened(adName)
                var isSucc = false
                val text = m_2.b(38, ByteStringDecoder.decode(byteArrayOf()))
                if (isOpen && text != adName) {
                    val stateTag = m_2.b(190, ByteStringDecoder.decode(byteArrayOf()))
                    val builder = StringBuilder()
                    DecodedFormatter.appendTextFirst(byteArrayOf(), 131, builder, adName)
                    LogUtil.e(stateTag, builder.append(m_2.b(105, byteArrayOf())).toString())
                } else {
                    // The has-ad report is sent for every name except one fixed name, and always
                    // before the open attempt.
                    if (m_2.b(58, ByteStringDecoder.decode(byteArrayOf())) != adName) {
                        DataReportUtil.reportIsHasAdEvent(CoreManager.getInstance().getContext(), adName)
                    }
                    // 真正执行打开广告的逻辑
                    isSucc = ADManager.getInstance().openAD(adName)
                    // 广告打开成功 与 状态
                    EventBus.getDefault().post(GameEvent(20, isSucc, adName))
                }
                // A successful open uses up a loaded ad, so message 2 asks for one immediate
                // reload to refill the cache.
                if (isSucc) timerHandler.sendEmptyMessage(2)
            }
        }
    }


    /**
     * Runs setup the first time the analytics event id equals a fixed id, and ignores every other
     * id and every later call. If the shadow utility check is true, adLoadEnabled started false,
     * so 700 ms later loading is enabled, all ads load, a pending open is queued for 2 s later and
     * the splash is tried again.
     */
    private fun initOnFirstEvent(event: String) {
        if (!configRequested && m_2.b(237, byteArrayOf()) == event) {
            if (Utils.checkHasShadowUtil()) {
                HandlerUtil.postDelayed({
                    LogUtil.d(m_2.b(16, ByteStringDecoder.decode(byteArrayOf())), m_2.b(217, byteArrayOf()))
                    adLoadEnabled = true
                    ADManager.getInstance().loadAllAD()
                    timerHandler.sendEmptyMessageDelayed(5, 2000L)
                    showSplashAd()
                }, 700L)
            }
            // Set before initGameConfig, so a second matching event that arrives while the config
            // request is still running does not start another one.
            configRequested = true
            GameManager.getInstance().initGameConfig(0)
            // The new config callback first runs a fresh NewConfigListener, so the normal config
            // handling still happens, and then applies a banner interval when the config provides
            // a positive one.
            CoreManager.getInstance().setOnNewConfigFectched(object : CoreNative.GameConfigResponseCallback {
                override fun onResponse(msg: String?, code: Int) {
                    NewConfigListener().onResponse(msg, code)
                    val interval = readPositiveConfigInt()
                    // A missing, invalid or non-positive interval leaves BannerUtil unconfigured.
                    if (interval <= 0) return
                    BannerUtil.initInternal(interval)
                }
            })
        }
    }


    /**
     * Runs on each resume, either straight away or after init's startup delay. It makes sure init
     * has run, restarts the key countdown if seconds remain, restarts the 30 s reload loop, and
     * reloads at once when native ads are enabled.
     */
    private fun resumeTasks() {
        LogUtil.e(m_2.b(187, byteArrayOf()), StringDecoder.decode(135, byteArrayOf()))
        val isNativeEnable = CoreManager.getInstance().isNativeEnable()
        // On the first resume this runs the whole SDK setup; on later resumes init returns at once
        // because isInit is already true.
        init()
        ManagerService.IntegralManagerServiceImp?.queryCoupon()
        // Once the countdown has reached 0 it is not restarted, so isKey and keyEnabled stay as
        // the countdown left them.
        if (keyTime > 0) {
            timerHandler.removeMessages(3)
            timerHandler.sendEmptyMessageDelayed(3, 1000L)
        }
        // Removing before sending keeps repeated resumes from starting several parallel reload
        // loops.
        timerHandler.removeMessages(0)
        timerHandler.sendEmptyMessageDelayed(0, 30000L)
        if (isNativeEnable) {
            timerHandler.sendEmptyMessage(2)
            LogUtil.e(m_2.b(79, byteArrayOf()), StringDecoder.decode(167, byteArrayOf()))
        }
    }

    /**
     * Does nothing while loading is disabled. init calls it at startup, and in the shadow-utility
     * case the delayed enable in initOnFirstEvent calls it again, so the splash can still show
     * then.
     */
    private fun showSplashAd() {
        if (adLoadEnabled && SplashADManager.getInstance().loadAndShowSplash()) {
            VigameLoader.getInstance().initLayout(CoreManager.getInstance().getActivity())
        }
    }


    override fun CDKeyIsSupport(): Boolean {
        return CDKey.isSupport()
    }

    /**
     * With no listener registered, the message is shown as a notice dialog instead. Otherwise
     * state 0 reports success and any other state reports failure, after which the listener is
     * cleared so a later result needs a new registration.
     */
    override fun CallNoticeConfigListener(
        type: String?,
        state: Int,
        message: String?
    ) {
        val cb = noticeListener ?: return Notice.getInstance().showNoticeDialog(message)
        when (state) {
            0 -> cb.onSuccess(true, message)
            else -> cb.onFail(false, message)
        }
        noticeListener = null
    }



    /**
     * Does nothing when the web view service is absent.
     */
    override fun OpenWebGLGame(url: String?) {
        if (ManagerService.ttWebViewService != null) {
            val activity = CoreManager.getInstance().getActivity()
            ManagerService.ttWebViewService.OpenWebGLGame(activity, url)
        }
    }

    override fun TJChargeResult(iapResult: String) {
        PayManager.getInstance().TJChargeResult(iapResult)
    }

    /**
     * initOnFirstEvent runs before the event is forwarded, so the first matching event both
     * reaches analytics and starts the config request and ad enabling.
     */
    override fun TJCustomEvent(eventId: String) {
        initOnFirstEvent(eventId)
        TJManager.getInstance().event(context, eventId)
    }

    override fun TJEventValue(
        eventId: String,
        paramMap: HashMap<String, String>,
        value: Int
    ) {
        TJManager.getInstance().eventValue(context, eventId, paramMap, value)
    }

    override fun TJPay(
        amount: Double,
        currencyType: Double,
        virtualCoin: Int
    ) {
        TJManager.getInstance().pay(amount, currencyType, virtualCoin)
    }

    override fun TJPayAndBuy(
        amount: Double,
        itemName: String,
        itemCount: Int,
        price: Double,
        virtualCoin: Int
    ) {
        TJManager.getInstance().pay(amount, itemName, itemCount, price, virtualCoin)
    }

    override fun TJPayResult(
        payAmount: String,
        billingIndex: Int,
        orderId: String,
        status: Int,
        info: String,
        priceInfo: Int,
        price: String?,
        currency: String?,
        fee: Int,
        fuid: String,
        payType: String,
        isSucc: Int
    ) {
        // Gathers the payment result with the app and project ids into one string map for a single
        // analytics event. The nullable price and currency go through string templates, so a null
        // value is sent as the text "null".
        val params = HashMap<String, String>().apply {
            put(m_2.b(68, byteArrayOf()), Utils.get_appid())
            put(m_2.b(176, byteArrayOf()), Utils.get_prjid())
            put(m_2.b(158, byteArrayOf()), payAmount)
            put(m_2.b(50, byteArrayOf()), "$billingIndex")
            put(m_2.b(246, byteArrayOf()), orderId)
            put(StringDecoder.decode(37, byteArrayOf()), info)
            put(m_2.b(143, byteArrayOf()), "$status")
            put(StringDecoder.decode(28, byteArrayOf()), "$priceInfo")
            put(m_2.b(0, byteArrayOf()), "$price")
            put(m_2.b(219, byteArrayOf()), "$currency")
            put(StringDecoder.decode(4, byteArrayOf()), "$fee")
            put(StringDecoder.decode(250, byteArrayOf()), fuid)
            put(StringDecoder.decode(158, byteArrayOf()), payType)
            put(m_2.b(158, byteArrayOf()), "$isSucc")
            put(m_2.b(234, byteArrayOf()), "$payAmount")
        }
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), StringDecoder.decode(146, byteArrayOf()), params)
    }

    override fun TjPayCharge(
        orderData: HashMap<String, String>,
        payAmountStr: String,
        statusCode: Int,
        payMethod: String,
        infoLevel: Int
    ) {
        PayManager.getInstance().TjPayCharge(orderData, payAmountStr, statusCode, payMethod, infoLevel)
    }

    /**
     * Called from the ad config onLoaded callback. It loads all ads and queues message 5 for 2 s
     * later, so a deferred open happens only after loading has had time to start. It does nothing
     * while loading is disabled.
     */
    override fun adConfigLoaded() {
        if (adLoadEnabled) {
            ADManager.getInstance().loadAllAD()
            timerHandler.sendEmptyMessageDelayed(5, 2000L)
        }
    }

    /**
     * Shuts the app down in steps: the registered exit callback first, then each app task is
     * finished and removed, then every running process listed except this one is killed, then the
     * activity is finished and this process is killed.
     */
    override fun applicationExit() {
        exitCallback?.exit()
        val activity = CoreManager.getInstance().getActivity()

        // 关闭app
        val am = activity.getSystemService(m_2.b(0, byteArrayOf())) as ActivityManager
        // appTasks may be null, in which case the task step is skipped and the process step still
        // runs.
        val appTasks = am.appTasks
        if (appTasks != null) {
            for (task in appTasks) {
                LogUtil.i(
                    StringDecoder.decode(45, byteArrayOf()),
                    m_2.b(126, byteArrayOf()) + task.taskInfo
                ) // 获取App的任务信息
                task.finishAndRemoveTask()
            }
        }
        // Processes are compared by pid, so the current process is not killed here and is only
        // killed by the final killProcess(myPid()).
        for (info in am.runningAppProcesses) {
            LogUtil.d(StringDecoder.decode(146, byteArrayOf()), StringDecoder.decode(202, byteArrayOf()) + info.processName)
            if (info.pid != android.os.Process.myPid()) {
                LogUtil.d(m_2.b(1, byteArrayOf()), StringDecoder.decode(45, byteArrayOf()) + info.processName)
                android.os.Process.killProcess(info.pid)
            }
        }
        // 关闭Activity
        if (!activity.isFinishing()) {
            activity.finish()
        }
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(0)
    }

    /**
     * Returns 1 when the channel value for the key is non-empty and differs from one fixed value,
     * and 0 otherwise, which includes a missing key.
     */
    override fun authState(): Int {
        val bungeeValue = MmChnlManager.getValueForKey(m_2.b(91, byteArrayOf())) ?: ""
        return if (bungeeValue.isNotEmpty() && bungeeValue != m_2.b(120, byteArrayOf())) 1 else 0
    }

    override fun bonus(amount: Double, source: Int) {
        TJManager.getInstance().bonus(amount, source)
    }

    override fun bonus(
        param1: String,
        param2: Int,
        param3: Double,
        param4: Int
    ) {
        TJManager.getInstance().bonus(param1, param2, param3, param4)
    }

    override fun buy(
        itemName: String,
        itemCount: Int,
        price: Double
    ) {
        TJManager.getInstance().buy(itemName, itemCount, price)
    }

    override fun cashMoney(
        packetId: Int,
        code: String,
        name: String,
        amount: Float,
        taskId: Int
    ) {
        CashNative.nativeCashMoney(packetId, code, name, amount, taskId)
    }

    override fun certification(
        name: String,
        idCard: String
    ) {
        // The result comes back through CertificationListener. When the anti-addiction service is
        // absent the call does nothing and no callback is made.
        ManagerService.noLoginAntiAddictionExtService?.certification(name, idCard, CertificationListener())
    }



    override fun checkAndShowDialogIfBlacklist() {
        val custom = ManagerService.customDialogService
        custom?.checkAndShowDialogIfBlacklist()
    }

    override fun checkHasCutout(): Boolean {
        return DeviceUtil.checkHasCutout(CoreManager.getInstance().getActivity())
    }

    override fun checkOrderId(orderId: String) {
        PayManager.getInstance().checkOrderId(orderId)
    }

    override fun closeAccount() {
        CoreManager.getInstance().logout()
    }

    /**
     * Closing one fixed name clears pendingOpenAd so message 5 does not reopen it. Closing either
     * of two banner names resets bannerCount and drops a queued message 1, so the next
     * five-argument open of the banner is deferred again.
     */
    override fun closeAd(adName: String) {
        if (adName == m_2.b(102, byteArrayOf())) {
            pendingOpenAd = false
        }
        LogUtil.e(StringDecoder.decode(93, byteArrayOf()), StringDecoder.decode(76, byteArrayOf()) + pendingOpenAd)
        ADManager.getInstance().closeAD(adName)
        if (adName == m_2.b(6, byteArrayOf()) || adName == m_2.b(204, byteArrayOf())) {
            bannerCount = 0
            timerHandler.removeMessages(1)
        }
    }

    override fun closeAutoPos(position: String) {
        ADNative.closeAutoPos(position)
    }

    /**
     * 关闭信息流广告
     *
     * @param position
     */
    override fun closeMSGAD(position: String) {
        // Looks up the cached native data for the position and posts a close task for its ad
        // parameters. The cache entry itself is only removed when the ad reports the closed
        // status.
        if (!nativeDataCache.isEmpty()) {
            nativeDataCache[position]?.let {
                val adPa = it.getADParam()
                HandlerUtil.post(CloseMsgAdTask(adPa))
            }
        }
    }

    override fun consumePayOrder(consumeOrderId: String): String? {
        return PayManager.getInstance().consumeOrderLocked(consumeOrderId)
    }

    /**
     * Requests the game config and installs a callback that, after the normal config handling,
     * sets up the banner on the current activity using the positive interval from the config.
     * Unlike initOnFirstEvent it has no once-only guard.
     */
    override fun contentLayoutMoveUp() {
        GameManager.getInstance().initGameConfig(0)
        CoreManager.getInstance().setOnNewConfigFectched(object : CoreNative.GameConfigResponseCallback {
            override fun onResponse(msg: String?, code: Int) {
                NewConfigListener().onResponse(msg, code)
                val interval = readPositiveConfigInt()
                if (interval <= 0) return
                BannerUtil.init(CoreManager.getInstance().getActivity(), interval)
            }
        })
    }

    override fun dispatchTouchEvent(me: MotionEvent) {
        ADManager.getInstance().dispatchTouchEvent(me)
    }

    /**
     * Calls a public method of this class by name through reflection. Each map in params gives one
     * argument's Class under one key and its value under another, in call order. For example
     * "getAppid" with an empty list returns the app id.
     */
    override fun doMethod(
        methodName: String,
        params: List<Map<String, Any?>>
    ): Any? {
        val count = params.size
        val parameterTypes: Array<Class<*>?>
        val oParam: Array<Any?>
        if (count > 0) {
            parameterTypes = arrayOfNulls(count)
            oParam = arrayOfNulls(count)
            for (i in 0 until count) {
                val singleParam = params[i]
                // The cast sits outside the try, so a type entry that is not a Class throws
                // ClassCastException to the caller instead of returning null.
                parameterTypes[i] = singleParam.get(m_2.b(46, byteArrayOf())) as Class<*>?
                oParam[i] = singleParam.get(m_2.b(198, byteArrayOf()))
            }
        } else {
            parameterTypes = arrayOfNulls(0)
            oParam = arrayOfNulls(0)
        }
        // Class.getMethod matches only public methods with exactly these parameter types, so a
        // boxed Integer type does not match an Int parameter.
        try {
            val method = javaClass.getMethod(methodName, *parameterTypes)
            LogUtil.e(StringDecoder.decode(236, byteArrayOf()), StringDecoder.decode(208, byteArrayOf()) + method.name)
            return method.invoke(this, *oParam)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        // Null here means the call failed with one of the three caught exceptions. A void method
        // also returns null, so callers cannot tell the two cases apart. Other exceptions
        // propagate.
        return null
    }

    override fun downloadApp(taskListStr: String) {
        CoreManager.getInstance().downloadApp(taskListStr)
    }

    override fun exposure(taskIds: String, taskType: String) {
        CoreNative.exposure(taskIds, taskType)
    }

    override fun failLevel(levelId: String, reason: String) {
        TJManager.getInstance().failLevel(levelId, reason)
    }

    override fun finishLevel(levelId: String, reason: String) {
        TJManager.getInstance().finishLevel(levelId, reason)
    }

    override fun gameHolidays() {

        val svc = ManagerService.noLoginAntiAddictionExtService
        svc?.gameHolidays()
    }

    override fun gameSystemBind(
        bindKey: String?,
        userId: String,
        checkSum: String?,
        extraData: String,
        extraInfo: String,
        e10: Int
    ) {
        CoreManager.getInstance().gameSystemBind(bindKey, userId, checkSum, extraData, extraInfo, e10)
    }

    override fun gameSystemLogin(
        type: Int,
        userId: String?,
        nickName: String?,
        avatarUrl: String?,
        token: String?,
        gender: Int,
        authType: Int,
        status: Int,
        errorCode: Int,
        params: HashMap<String, String>,
        uidToken: String?,
        uid: String?,
        ext3: String?
    ) {
        if (ConfigVigame.getInstance().isCopyright()) {
            val deviceId = MMKVUtils.getString(StringDecoder.decode(238, byteArrayOf()), "")
            CoreManager.getInstance().gameSystemLogin(
                type, userId, nickName, avatarUrl, token, gender, authType, status, errorCode,
                JSONObject(params).toString(), deviceId, uid, ext3
            )
        } else {
            CoreManager.getInstance().gameSystemLogin(
                type, userId, nickName, avatarUrl, token, gender, authType, status, errorCode,
                JSONObject(params).toString(), uidToken, uid, ext3
            )
        }
    }

    override fun gameSystemReport(
        gameId: Int,
        originalId: String,
        param1: Int,
        param2: Int,
        param3: Int,
        paramMap: HashMap<String, String>,
        param4: String,
        param5: String
    ) {
        // The map is turned into a JSON string before forwarding, unlike the overload at the end
        // of the class, which takes the JSON string directly.
        val jsonStr = JSONObject(paramMap).toString()
        CoreManager.getInstance().gameSystemReport(
            gameId, originalId, param1, param2, param3, jsonStr, param4, param5
        )
    }

    override fun getAccountInfo() {
        ManagerService.noLoginAntiAddictionExtService?.getAccountLevel(AccountInfoListener())
    }

    override fun getAccountLevel() {
        // 获取账户类型
        ManagerService.noLoginAntiAddictionExtService?.getAccountLevel(AccountLevelListener())
    }

    override fun getAdPositionParam(adName: String, paramKey: String): String {
        return ADNative.getAdPositionParam(adName, paramKey)
    }

    override fun getAndroidId(): String {
        return Utils.get_androidid()
    }

    override fun getAppKey(): String {
        return Utils.get_appkey()
    }

    override fun getAppName(): String {
        return Utils.get_appname()
    }

    override fun getAppid(): String {
        return Utils.get_appid()
    }

    override fun getAssetsFileData(context: String): String {
        return FileUtils.getAssetsFileData(context, CoreManager.getInstance().getContext())
    }

    /**
     * Returns true only when the channel value exists and equals one fixed string; a missing or
     * empty value gives false.
     */
    override fun getAuditSwitch(): Boolean {
        val gameStateFlag =
            MmChnlManager.getValueForKey(m_2.b(89, byteArrayOf())) ?: ""
        return if (gameStateFlag.isNotEmpty()) {
            gameStateFlag == StringDecoder.decode(148, byteArrayOf())
        } else {
            false
        }
    }

    override fun getAutoNodeInfo(): String? {
        return nodeInfo
    }

    override fun getAutoSceneName(): String? {
        return sceneName
    }

    /**
     * Looks up the ad cache with the last argument 0 and, if that gives nothing, with 1. The ad
     * parameter's substyle then picks a height: 1, 2, 3 and 4 give 80, 100, 120 and 150 dp, and
     * any other substyle gives 50 dp, converted to pixels by DipUtils. With no cache entry or no
     * parameter the result is 0.
     */
    override fun getBannerHeight(adName: String): Int {
        var adCfg = ADNative.getADCache(adName, 0, 0, 0, 0, 0)
        if (adCfg == null || adCfg.isEmpty()) {
            adCfg = ADNative.getADCache(adName, 0, 0, 0, 0, 1)
        }
        var adParam: ADParam? = null
        var result = 0
        if (adCfg != null && adCfg.isNotEmpty()) {
            adParam = SDKManager.getInstance().getAdParam(adCfg)
        }
        if (adParam != null) {
            result = when (adParam.getSubstyle()) {
                1 -> DipUtils.dip2px(CoreManager.getInstance().getContext(), 80f)
                2 -> DipUtils.dip2px(CoreManager.getInstance().getContext(), 100f)
                3 -> DipUtils.dip2px(CoreManager.getInstance().getContext(), 120f)
                4 -> DipUtils.dip2px(CoreManager.getInstance().getContext(), 150f)
                else -> DipUtils.dip2px(CoreManager.getInstance().getContext(), 50f)
            }
        }
        return result
    }

    override fun getBlackConfig(configId: String) {
        CoreManager.getInstance().getBlackConfig(configId)
    }

    override fun getButtonType(type: Int): Int {
        // 未实现
        return 0
    }

    override fun getBuyChannel(): String {
        return Utils.getBuyChannel()
    }

    override fun getBuyUserId(): String {
        return Utils.getBuyChannel2()
    }

    override fun getCLsn(): String {
        return Utils.get_c_lsn()
    }

    override fun getCashConfig() {
        CashNative.nativeGetCashCfg()
    }

    /**
     * A channel containing one fixed marker is reported as one fixed channel name; any other
     * channel is returned unchanged.
     */
    override fun getChannel(): String {
       var channel = Utils.getChannel()
        if (channel.contains(m_2.b(111, byteArrayOf()))){
            channel=  StringDecoder.decode(147, byteArrayOf())
        }
        return channel
    }

    override fun getChargeStatus(): Int {
        return Utils.getChargeStatus()
    }

    override fun getChatList() {
        if (isRedPacketModuleExist) {
            ManagerService.MessageManagerServiceImp.nativeGetChatList()
        }
    }

    override fun getCity(): String {
        return NetIpCityUtils.getInstance().getCity()
    }

    override fun getConfigValue(key: String): String {
        return CoreManager.getInstance().getConfigValue(key)
    }

    override fun getConfigVigameValue(key: String): String {
        return ConfigVigame.getInstance().getValue(key)
    }

    /**
     * 是否消费商品
     */
    override fun getConsumeOrderSwitch(): Boolean {
        // True unless the config value equals one fixed string, so consumption stays on for any
        // other value.
        val flag = ConfigVigame.getInstance().getValue(m_2.b(176, byteArrayOf()))
        return flag != StringDecoder.decode(161, byteArrayOf())
    }

    override fun getCountry(): String {
        return Utils.getCountry()
    }

    override fun getCurBatteryLev(): Int {
        return Utils.getCurBatteryLev()
    }

    // 获取自定义开关的状态

    override fun getCustomSwitch(key: String): String? {
        return MmChnlManager.getValueForKey(key)
    }

    override fun getDeeplinkParams(): HashMap<String, String>? {
        return deeplinkParams
    }

    override fun getDefaultFeeInfo(): String {
        val feeInfo = PayManager.getInstance().getDefaultFeeInfo()
        return feeInfo?.getFeeInfoString() ?: ""
    }

    override fun getDefaultFeeItem(pointId: Int): String {
        val feeItem = PayManager.getInstance().getDefaultFeeInfo()
        // The Int point id is turned into its decimal string for the lookup, so point 12 looks up
        // "12". A missing fee info or item gives "".
        return feeItem?.getFeeItem(Integer.toString(pointId))?.getJsonString() ?: ""
    }

    override fun getDefaultPayType(): Int {
        return PayManager.getInstance().getDefaultPayType()
    }

    override fun getDhmInfo(dhm: String) {
        CDKey.GetDhmInfo(dhm)
    }

    override fun getDnid(): String {
        return Utils.get_dnid()
    }

    override fun getElapsedRealtime(): Long {
        return Utils.getElapsedRealtime()
    }

    override fun getFeeInfoByType(payType: Int): String {
        val feeInfo = PayManager.getInstance().getFeeInfo(payType)
        return feeInfo?.getFeeInfoString() ?: ""
    }

    override fun getFeeItemByTypeAndId(payType: Int, pointIdStr: Int): String {
        val feeInfo = PayManager.getInstance().getFeeInfo(payType)
        return feeInfo?.getFeeItem(pointIdStr.toString())?.getJsonString() ?: ""
    }

    override fun getGameNoticeConfig() {
        CoreManager.getInstance().getGameNoticeConfig()
    }

    override fun getGiftCtrlFlagUse(giftId: Int): Int {
        // 未实现
        return -1
    }

    override fun getHbGroupMsg(userId: Int, chatRoomId: String) {
        if (isRedPacketModuleExist) {
            ManagerService.MessageManagerServiceImp.nativeGetHbGroupMsg(userId, chatRoomId)
        }
    }

    /**
     * Reads a stored int with default 0. setHideAdFlag writes the stored value.
     */
    override fun getHideAdFlag(): Int {
        return SPUtil.getInt(StringDecoder.decode(152, byteArrayOf()), StringDecoder.decode(69, byteArrayOf()), 0)
    }

    override fun getHostUrl(param1: String, param2: String): String {
        return Utils.getHostUrl(param1, param2)
    }

    override fun getImei(): String {
        return Utils.get_fixImei()
    }

    override fun getImsi(): String {
        return Utils.get_imsi()
    }

    override fun getIntegralData() {
        ManagerService.IntegralManagerServiceImp?.getIntegralData()
    }

    override fun getInviteDevoteList(page: Int, pageSize: Int) {
        InviteNative.nativeGetDevoteList(page, pageSize)
    }

    override fun getInviteDrawList(page: Int, pageSize: Int) {
        InviteNative.nativeGetDrawList(page, pageSize)
    }

    override fun getInviteInfo() {
        InviteNative.nativeGetInviteInfo()
    }

    override fun getIp(): String {
        return NetIpCityUtils.getInstance().getIp()
    }

    override fun getIsHarmonyOs(): Int {
        return Utils.getIsHarmonyOs()
    }

    override fun getKeyEnable(): Boolean {
        return keyEnabled
    }

    /**
     * Starts from one default language code. A specific language and country pair maps to one
     * code, and a second language on its own maps to another.
     */
    override fun getLanguage(): String {
        val language = Utils.getLanguage()
        val country = Utils.getCountry()
        var languageResult = StringDecoder.decode(38, byteArrayOf())
        if (StringDecoder.decode(166, byteArrayOf()) == language && StringDecoder.decode(137, byteArrayOf()) == country) {
            languageResult = m_2.b(226, byteArrayOf())
        } else if (StringDecoder.decode(236, byteArrayOf()) == language) {
            languageResult = StringDecoder.decode(68, byteArrayOf())
        }
        return languageResult
    }

    /**
     * Returns "" while no deeplink parameters are set; otherwise it returns all the stored pairs
     * as one JSON object string.
     */
    override fun getLaunchOption(): String {
        if (deeplinkParams == null) {
            return ""
        }
        val jsonObject = JSONObject(deeplinkParams as Map<*, *>?)
        return jsonObject.toString()
    }

    /**
     * @function 获取登录公告配置
     * @param params
     */
    override fun getLoginNoticeConfig(params: GameManager.NoticeConfigListener) {
        noticeListener = params
        CoreManager.getInstance().getLoginNoticeConfig()
    }

    override fun getLostOrderData() {
        ManagerService.NewIntegralManagerServiceImp?.getLostOrderData()
    }

    /**
     * 获取补单信息
     */
    override fun getLostOrderDataV3() {
        ManagerService.RedeeManagerServiceImp?.getLostOrderData()
    }

    override fun getLsn(): String {
        return Utils.get_lsn()
    }

    override fun getMailConfig(config: String) {
        CoreManager.getInstance().getMailConfig(config)
    }

    override fun getMarketType(): Int {
        return PayManager.getInstance().getMarketType()
    }

    override fun getMusicVolume(): Int {
        return Utils.getMusicVolume()
    }

    /**
     * Returns the ad id, title, description and button text as a JSON string, or "" when no native
     * data exists for the id. The data is also cached under nativeId, so later showMsgAD and
     * closeMSGAD calls with that name use it.
     */
    override fun getNativeData(nativeId: String): String {
        val nativeInfoMap = HashMap<String, Any?>()
        ADHelper.getInstance().getNativeData(nativeId)?.let {
            val adPa = it.getADParam()
            nativeInfoMap[m_2.b(198, ByteStringDecoder.decode(byteArrayOf()))] = adPa.getId()
            nativeInfoMap[m_2.b(146, ByteStringDecoder.decode(byteArrayOf()))] = it.getTitle()
            nativeInfoMap[m_2.b(213, ByteStringDecoder.decode(byteArrayOf()))] = it.getDesc()
            nativeInfoMap[m_2.b(221, byteArrayOf())] = it.getButtonText()
            val objNativeInfo = JSONObject(nativeInfoMap)
            // 记录nativeData数据map,方便查询并清理
            nativeDataCache[nativeId] = it
            return objNativeInfo.toString()
        }
        return ""
    }

    override fun getNetState(): Int {
        return Utils.get_net_state()
    }

    override fun getNodeInfo() {
        val event = GameEvent(18)
        EventBus.getDefault().post(event)
    }

    override fun getOaid(): String {
        return Utils.get_oaid()
    }

    /**
     * Reads the supported OpenGL ES version from the ActivityManager device configuration. It
     * needs context to be set.
     */
    override fun getOpenGLVersion(): String {
        val descriptor = context.getSystemService(m_2.b(202, byteArrayOf())) as ActivityManager
        val info = descriptor.deviceConfigurationInfo
        return info.glEsVersion
    }

    override fun getOrderData(orderId: String) {
        ManagerService.NewIntegralManagerServiceImp?.getOrderData(orderId)
    }

    /**
     * 获取补单信息 参数 订单基本信息
     *
     * @param orderId
     */
    override fun getOrderDataV3(orderId: String) {
        ManagerService.RedeeManagerServiceImp?.getOrderData(orderId)
    }

    override fun getPkgName(): String {
        return Utils.get_package_name()
    }

    override fun getPrjid(): String {
        return Utils.get_prjid()
    }

    override fun getProdouctData() {
        ManagerService.NewIntegralManagerServiceImp?.getProdouctData()
    }

    /**
     * 获取商品信息
     */
    override fun getProdouctDataV3() {
        ManagerService.RedeeManagerServiceImp?.getProdouctData()
    }

    /**
     * Returns 3 when the question service is absent; otherwise the service's state.
     */
    override fun getQuestionResState(): Int {
        val service = ManagerService.QuestionManagerServiceImp
        if (service != null) {
            return service.getQuestionResState()
        }
        return 3
    }

    override fun getQuestionWinConfig() {
        ManagerService.QuestionManagerServiceImp?.getQuestionWinConfig()
    }

    override fun getRedPacketSwitch(): String {
        return MmChnlManager.getValueForKey(m_2.b(32, byteArrayOf()))
    }

    /**
     * Returns "" when the storage service is absent.
     */
    override fun getRemoteUrl(key: String, period: String): String {
        if (ManagerService.aliyunOssService == null) {
            return ""
        }
        return ManagerService.aliyunOssService.getRemoteUrl(key, period)
    }

    override fun getReportUserData() {
        CoreManager.getInstance().getReportUserData()
    }

    override fun getSceneName() {
        val event = GameEvent(9)
        EventBus.getDefault().post(event)
    }

    /**
     * Returns the four edges of the safe area as a JSON object. A JSONException while building it
     * is rethrown unchecked instead of being returned as "".
     */
    override fun getScreenSafeRect(): String {
        val rect = DeviceUtil.getScreenSafeRect(CoreManager.getInstance().getActivity())
        val json = JSONObject()
        LogUtil.d(StringDecoder.decode(66, byteArrayOf()), m_2.b(27, byteArrayOf()) + rect)
        try {
            json.put(m_2.b(92, byteArrayOf()), rect.left)
            json.put(m_2.b(185, byteArrayOf()), rect.top)
            json.put(m_2.b(158, byteArrayOf()), rect.right)
            json.put(StringDecoder.decode(249, byteArrayOf()), rect.bottom)
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
        LogUtil.d(m_2.b(62, byteArrayOf()), m_2.b(148, byteArrayOf()) + json)
        return json.toString()
    }

    /**
     * Any exception from the native call is logged and turns into "".
     */
    override fun getSignature(): String {
        LogUtil.e(m_2.b(203, byteArrayOf()), m_2.b(243, byteArrayOf()))
        try {
            val signature = Signature.nativeSignature()
            LogUtil.e(StringDecoder.decode(73, byteArrayOf()), StringDecoder.decode(24, byteArrayOf()) + signature)
            return signature
        } catch (e: Exception) {
            LogUtil.e(StringDecoder.decode(174, byteArrayOf()), StringDecoder.decode(200, byteArrayOf()) + e.toString())
        }
        return ""
    }

    /**
     * Reads the stream in 512-byte chunks until read returns -1. A read of 0 just loops again. For
     * example, 1300 bytes arrive as 512, 512 and 276, then -1. After an exception the bytes read
     * so far are still returned. Kotlin's String(ByteArray) decodes them as UTF-8.
     */
    override fun getStrFromBufferInputSteam(bufferedInputStream: BufferedInputStream?): String {
        if (bufferedInputStream == null) {
            return ""
        }
        val buffer = ByteArray(512)
        val bytes = ByteArrayOutputStream()
        try {
            while (true) {
                val readCount = bufferedInputStream.read(buffer)
                if (readCount > 0) {
                    bytes.write(buffer, 0, readCount)
                }
                if (readCount < 0) {
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return String(bytes.toByteArray())
    }

    override fun getSubChannel(): String {
        return Utils.getSubChannel()
    }

    /**
     * Returns 3 when the survey service is absent; otherwise the service's state.
     */
    override fun getSurveyResState(): Int {
        val service = ManagerService.SuveyManagerServiceImp
        if (service != null) {
            return service.getState()
        }
        return 3
    }

    override fun getSurveyVerForNet() {
        ManagerService.SuveyManagerServiceImp?.getVerForNet()
    }

    override fun getSurveyWinConfig() {
        ManagerService.SuveyManagerServiceImp?.getQuestionWinConfig()
    }

    /**
     * 获取任务活动信息
     */
    override fun getTasksActvitys(): String {
        return MMKVUtils.getString(m_2.b(133, byteArrayOf()), "")
    }

    override fun getUnshippedOrderList(): String? {
        return PayManager.getInstance().getUnshippedOrderList()
    }

    override fun getUnshippedOrderListInThread() {
        PayManager.getInstance().getUnshippedOrderListInThread()
    }

    override fun getUpdateInfo(): String {
        return CoreNative.getUpdateInfo()
    }

    override fun getUserInfo(data: Int, callBack: GameManager.SocialCallBack?) {
        if (ConfigVigame.getInstance().isCopyright()) {
            val userInfo =
                MMKVUtils.getString(m_2.b(8, ByteStringDecoder.decode(byteArrayOf())), "")
            val params = HashMap<String, String>()
            params[m_2.b(228, ByteStringDecoder.decode(byteArrayOf()))] = userInfo
            callBack?.onResult(true, JSONObject(params as Map<*, *>?).toString())
            return
        }
        SocialManager.getInstance().updateUserInfo(data, HashMapResultCallback(callBack))
    }

    override fun getUserSysInfo(userId: String) {
        if (isRedPacketModuleExist) {
            ManagerService.MessageManagerServiceImp.nativeGetUserSysInfo(userId)
        }
    }

    override fun getUuid(): String {
        return Utils.get_uuid()
    }

    override fun getVerForNet() {
        ManagerService.QuestionManagerServiceImp?.getVerForNet()
    }

    override fun getVerName(): String {
        return Utils.get_app_ver()
    }

    override fun getVideoLimitOpenNum(): Int {
        return ADNative.getVideoLimitOpenNum()
    }

    // 获取微信信息
    override fun getWeChatInfo(userId: Int) {
        if (isRedPacketModuleExist) {
            ManagerService.MessageManagerServiceImp.nativeGetWeChatInfo(userId)
        }
    }

    override fun getWifiSSID(): String {
        return Utils.getWifiSSID()
    }

    override fun getXyxConfigString(): String {
        return XyxManager.getInstance().getXyxConfigString()
    }

    override fun grantedPermission(permission: String): Boolean {
        return PermissionUtils.grantedPermission(context, permission)
    }

    override fun hideUpdateWin() {
        CoreNative.hideUpdateWin()
    }

    /**
     * Returns true when the anti-addiction service is absent. With the service present, only one
     * fixed result string gives true.
     */
    override fun identityCardVerification(id: String): Boolean {
        var b = true
        val service = ManagerService.noLoginAntiAddictionExtService
        if (service != null) {
            val result = service.identityCardVerification(id)
            if (StringDecoder.decode(242, byteArrayOf()) != result) {
                b = false
            }
        }
        return b
    }

    /**
     * @function 初始化
     */
    fun init() {
        if (isInit) return
        isInit = true

        // An exception while reading the flags counts as debuggable, and a null applicationInfo
        // counts as not debuggable.
        val debug = try {
            val appInfo = context.applicationInfo
            appInfo != null && (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (e: Exception) {
            true
        }

        LogUtil.e(m_2.b(12, byteArrayOf()), m_2.b(63, ByteStringDecoder.decode(byteArrayOf())))
        Utils.get_mac()
        setIntegralCallBack()
        // setAdCallback also queues message 2 for 3 s later when an ad config is already present,
        // so ads load soon after startup even without a new config callback.
        setAdCallback()
        setJniCallBack()
        setSurveyCallBack()
        setSurveyProductCallBack()

        // 配置sdk信息
        val config = DNConfig.Builder().apply {
            disallowAutoUpdate()
            LogUtil.d(m_2.b(121, byteArrayOf()), m_2.b(154, ByteStringDecoder.decode(byteArrayOf())) + debug)
            withLog(debug)
            disAutoLiftcycle()
        }.build()

        DNSDK.init(context, config)
        // 广告是否自动控制
        ADNative.setAutoCheckFlag(true)
        CoreManager.getInstance().initNetMMChl()
        ManagerService.selfLaunchService?.initAppLaunch(context)
        // Both this 3 s task and DelayedInitTask below run after init returns. They use different
        // handlers, so their order relative to each other is not fixed here.
        GlobalHandler.getInstance().postDelayed(DelayedContextTask(context), 3000L)
        // When the push service is absent, only a log line is written.
        if (ManagerService.vivoPushService != null) {
            val s = m_2.b(122, ByteStringDecoder.decode(byteArrayOf()))
            DecodedLog.log(byteArrayOf(), 191, s)
            ManagerService.vivoPushService.init(context)
        } else {
            val s = m_2.b(77, byteArrayOf())
            DecodedLog.log(byteArrayOf(), 154, s)
        }
        // During init adLoadEnabled is false in the shadow-utility case, so no splash shows here
        // and the delayed enable in initOnFirstEvent tries again.
        showSplashAd()
        initQbSdk(context)
        HandlerUtil.postDelayed(DelayedInitTask(), 3000L)
    }



    /**
     * Starts the web view service with the given context; does nothing when that service is
     * absent.
     */
    fun initQbSdk(mcontext: Context) {
        val ttWebViewService = ManagerService.ttWebViewService
        ttWebViewService?.init(mcontext)
    }

    /**
     * Must be called before init and before any method that reads context.
     */
    override fun initContext(context: Context) {
        this.context = context
    }

    override fun initGameConfig(code: Int) {
        CoreManager.getInstance().initGameConfig(code)
    }

    override fun inviteADReport(type: Int) {
        InviteNative.nativeADReport(type)
    }

    override fun inviteBindWX(a: String, b: String, c: String, d: String) {
        InviteNative.nativeInviteBindWX(a, b, c, d)
    }

    override fun inviteGetRankInfo() {
        InviteNative.nativeGetRankInfo()
    }

    override fun inviteLogin() {
        InviteNative.nativeInviteLogin()
    }

    override fun invitePassReport(type: Int) {
        InviteNative.nativePassReport(type)
    }

    override fun inviteShare() {
        InviteNative.nativeInviteShare()
    }

    override fun inviteVisit() {
        InviteNative.nativeInviteVisit()
    }

    override fun inviteWithDraw(channel: Int, amount: Float) {
        InviteNative.nativeInviteWithDraw(channel, amount)
    }

    override fun isAdBeOpenInLevel(adName: String, level: Int): Boolean {
        return ADNative.isAdBeOpenInLevel(adName, level)
    }

    /**
     * One fixed name always reports ready; every other name asks the ad manager.
     */
    override fun isAdReady(adName: String): Boolean {
        if (adName == StringDecoder.decode(181, byteArrayOf())) {
            return true
        }
        return ADManager.getInstance().isADReady(adName)
    }

    override fun isAdTypeExist(adType: String): Boolean {
        return ADNative.isAdTypeExist(adType)
    }

    /**
     * True only when default fee info exists and has an item for this point id.
     */
    override fun isBillingPointExist(pointId: String): Boolean {
        val feeInfo = PayManager.getInstance().getDefaultFeeInfo()
        return feeInfo != null && feeInfo.getFeeItem(pointId) != null
    }

    /**
     * Only names containing a separator marker are checked; any other name returns false. The name
     * is split into two or three parts, and a mapping path is looked up; a non-empty path that
     * differs from the normalised name means the module exists.
     */
    override fun isExistModule(moduleName: String): Boolean {
        var msg = true
        if (moduleName.contains(m_2.b(59, byteArrayOf()))) {
            val modulePackName = Pattern.compile(StringDecoder.decode(112, byteArrayOf())).split(moduleName)
            val newName = moduleName.replace(Regex(m_2.b(195, byteArrayOf())), m_2.b(254, byteArrayOf()))
            val path: String?
            if (modulePackName.size == 2) {
                path = OBFileUtils.getInstance()
                    .getMappingPath(modulePackName[0] + StringDecoder.decode(72, byteArrayOf()) + modulePackName[1], false)
            } else {
                path = OBFileUtils.getInstance().getMappingPath(
                    modulePackName[0] + m_2.b(240, byteArrayOf()) + modulePackName[1] + m_2.b(92, byteArrayOf()) + modulePackName[2]
                    , true
                )
            }
            LogUtil.e(
                StringDecoder.decode(114, byteArrayOf()),
                DecodedFormatter.builderOf(newName).append(StringDecoder.decode(92, byteArrayOf())).append(path).toString()
            )
            if (!TextUtils.isEmpty(path) && path != newName) {
                return msg
            }
            // Without a useful mapping, the method falls back to listing one assets directory. The
            // result is true if any file name contains the normalised name and false if none does;
            // an empty or missing listing, or an IOException, falls through to false.
            val assets = context.assets
            try {
                val fileNames = assets.list(m_2.b(171, byteArrayOf()))
                if (fileNames != null && fileNames.isNotEmpty()) {
                    msg = false
                    for (name in fileNames) {
                        LogUtil.e(
                            StringDecoder.decode(21, byteArrayOf()),
                            StringDecoder.decode(86, byteArrayOf()) + name
                        )
                        if (name.contains(newName)) {
                            msg = true
                        }
                    }
                    return msg
                }
            } catch (e: IOException) {
            }
        }
        return false
    }



    override fun isKey(): Boolean {
        return isKey
    }

    override fun isMoreGameBtn(): Boolean {
        return PayManager.getInstance().isMoreGame()
    }

    override fun isPatch(): Boolean {
        val patchLoad = MMKVUtils.getString(m_2.b(169, byteArrayOf()), "")
        return patchLoad.isNotEmpty()
    }

    /**
     * Needs more than one fee item, so fee info with exactly one item still reports not ready.
     */
    override fun isPayReady(): Boolean {
        val info = PayManager.getInstance().getDefaultFeeInfo()
        return info != null && info.getFeeItemNumber() > 1
    }

    /**
     * 检查缓存的信息流数据中是否有相同的广告参数
     *
     * @param adPa
     * @return
     */
    override fun isSameAdParam(adPa: ADParam): Boolean {
        // Scans every cached native ad and matches on the ad parameter id alone. The closed-status
        // handler uses this to decide whether to clean up the cache.
        var msg = false
        if (!nativeDataCache.isEmpty()) {
            val map: Collection<NativeData?> = nativeDataCache.values
            for (nativeData in map) {
                if (nativeData != null && adPa.getId() == nativeData.getADParam().getId()) {
                    msg = true
                    break
                }
            }
        }
        return msg
    }

    override fun isSupportExit(): Boolean {
        return PayManager.getInstance().isExitGame()
    }

    override fun isSupportSocialAgent(loginPlatform: Int): Boolean {
        return SocialManager.getInstance().isSupportSocialAgent(loginPlatform)
    }

    override fun kafkaReport(param1: Int, param2: String?) {
        TJNative.nativeKafkaReport(param1, param2)
    }

    override fun login(loginPlatform: Int, callBack: GameManager.SocialCallBack?) {
        SocialManager.getInstance().login(loginPlatform, HashMapResultCallback(callBack))
    }


    override fun loginAndGetUserInfo(
        loginPlatform: Int,
        callBack: GameManager.SocialCallBack?
    ) {
        SocialManager.getInstance().login(loginPlatform, UserInfoUpdateCallback(loginPlatform, callBack))
    }


    override fun nativeGetConfigString(): String {
        return CoreNative.nativeGetXYXCfg()
    }

    // 抽现相关

    override fun netCashAliWithDraw(
        packetIdStr: String,
        scoreStr: String,
        accountStr: String,
        amount: Float,
        userName: String,
        venueStr: String,
        sign: String
    ) {
        NetCashNative.nativeNetCashAliWithDraw(
            packetIdStr,
            scoreStr,
            accountStr,
            amount,
            userName,
            venueStr,
            sign
        )
    }

    override fun netCashAwardCoins(itemId: Int) {
        NetCashNative.nativeNetCashAwardCoins(itemId)
    }

    override fun netCashBindAL(alAccount: String) {
        NetCashNative.nativeNetCashBindAL(alAccount)
    }

    override fun netCashBindWX(code: String, state: String, accessToken: String, wxId: String) {
        NetCashNative.nativeNetCashBindWX(code, state, accessToken, wxId)
    }

    override fun netCashCustomWithDraw(param1: String, param2: Float) {
        NetCashNative.nativeNetCashCustomWithDraw(param1, param2)
    }

    override fun netCashEnterWallet() {
        NetCashNative.nativeNetCashEnterWallet()
    }

    override fun netCashGetCoins() {
        NetCashNative.nativeNetCashGetCoins()
    }

    override fun netCashGetNewWithDraw(
        action: String,
        sign: String,
        threshold_money: Float
    ) {
        NetCashNative.nativeNetCashGetNewWithDraw(action, sign, threshold_money)
    }

    override fun netCashGetPiggly() {
        NetCashNative.nativeNetCashGetPiggly()
    }

    override fun netCashGetPigglyInfo() {
        NetCashNative.nativeNetCashGetPigglyInfo()
    }

    override fun netCashGetRecordRequire(param: String?) {
        NetCashNative.nativeNetCashGetRecordRequire(param)
    }

    override fun netCashGetRequireWithDraw(
        action: String,
        sign: String,
        param3: Float
    ) {
        NetCashNative.nativeNetCashGetRequireWithDraw(action, sign, param3)
    }

    override fun netCashGetUserInfo(param1: String, param2: String) {
        NetCashNative.nativeNetCashGetUserInfo(param1, param2)
    }

    override fun netCashGetWithDrawConfig() {
        NetCashNative.nativeNetCashGetWithDrawConfig()
    }

    override fun netCashLimitWithdraw(param1: String, param2: Int, param3: Float) {
        NetCashNative.nativeNetCashLimitWithdraw(param1, param2, param3)
    }

    override fun netCashLogin() {
        NetCashNative.nativeNetCashLogin()
    }

    override fun netCashQuickAward(param1: Int, param2: String?, param3: Int) {
        NetCashNative.nativeNetCashQuickAward(param1, param2, param3)
    }

    override fun netCashWXLogin(param1: String, param2: String, param3: String, param4: String) {
        NetCashNative.nativeNetCashWXLogin(param1, param2, param3, param4)
    }

    override fun netCashWithDrawCoins(param1: String, param2: Int, param3: Float) {
        NetCashNative.nativeNetCashWithDrawCoins(param1, param2, param3)
    }

    override fun netCashWithdraw(packetIdStr: String, money: Int, taskId: Float) {
        NetCashNative.nativeNetCashWithdraw(packetIdStr, money, taskId)
    }

    override fun notifyNotification(
        flag: Int,
        message: String?,
        extra: Long,
        count: Int,
        headers: HashMap<String, String>?
    ) {
    }

    /**
     * The ready marker and the real config value can arrive in either order, and whichever comes
     * second triggers the post. If the value comes first it is stored, and the marker later posts
     * it. If the marker comes first it only sets the flag, and the value posts when it arrives.
     * The marker itself is never stored as the value.
     */
    override fun ohayooGetAbConfig(value: String) {
        val isLoaded =
            ConfigHelperAdapter.matches(byteArrayOf(), 15, value)

        if (isLoaded) {
            abConfigReady = true
            if (abConfigValue != "") {
                val logTag = m_2.b(73, ByteStringDecoder.decode(byteArrayOf()))
                val builder = StringBuilder()
                DecodedAppender.appendDecoded(byteArrayOf(), 98, builder)
                val abTestMessage = builder.append(abConfigValue).toString()
                LogUtil.d(logTag, abTestMessage)
                postAbConfigEvent(abConfigValue)
            }
            return
        }
        abConfigValue = value
        if (abConfigReady) {
            DecodedLog.log(byteArrayOf(), 166, m_2.b(113, ByteStringDecoder.decode(byteArrayOf())))
            postAbConfigEvent(abConfigValue)
        } else {
            DecodedLog.log(byteArrayOf(), 106, m_2.b(82, byteArrayOf()))
        }
    }

    /**
     * Records the state for one of two known flags together with its parameters, then posts
     * GameEvent 31 for the recorded state. An unknown flag changes nothing but still re-posts the
     * last recorded state; before any known flag it only logs.
     */
    override fun ohayooSetInitCallback(
        flag: String,
        param1: String,
        param2: String,
        param3: String,
        param4: String
    ) {
        when (flag) {
            m_2.b(79, byteArrayOf()) -> {
                initCallbackState = 1
                initParam1 = param1
                initParam2 = param2
                initParam3 = param3
                initParam4 = param4
            }

            StringDecoder.decode(125, byteArrayOf()) -> {
                initCallbackState = 0
                initParam1 = param1
                initParam2 = param2
            }
        }
        when (initCallbackState) {
            1 -> {
                LogUtil.d(StringDecoder.decode(114, byteArrayOf()), StringDecoder.decode(74, byteArrayOf()) + initCallbackState)
                EventBus.getDefault().post(
                    GameEvent(
                        31,
                        m_2.b(236, byteArrayOf()),
                        initParam1,
                        initParam2,
                        initParam3,
                        initParam4
                    )
                )
            }
            0 -> {
                LogUtil.d(m_2.b(210, byteArrayOf()), StringDecoder.decode(247, byteArrayOf()) + initCallbackState)
                EventBus.getDefault().post(
                    GameEvent(
                        31,
                        m_2.b(195, byteArrayOf()),
                        initParam1,
                        initParam2,
                        "",
                        ""
                    )
                )
            }
            else -> {
                LogUtil.d(m_2.b(108, byteArrayOf()), StringDecoder.decode(193, byteArrayOf()))
            }
        }
    }

    /**
     * Starts each optional service that is present and logs the ones that are missing. The message
     * service is started inside a try, so a failure there is printed and isRedPacketModuleExist
     * stays false. The key countdown begins with its first tick 1 s later.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate(owner: LifecycleOwner) {
        LogUtil.e(m_2.b(5, byteArrayOf()), StringDecoder.decode(229, byteArrayOf()))
        val integral = ManagerService.IntegralManagerServiceImp
        integral?.init() ?: LogUtil.d(StringDecoder.decode(55, byteArrayOf()), StringDecoder.decode(14, byteArrayOf()))
        val newIntegral = ManagerService.NewIntegralManagerServiceImp
        newIntegral?.init() ?: LogUtil.d(m_2.b(128, byteArrayOf()), StringDecoder.decode(102, byteArrayOf()))
        val redeem = ManagerService.RedeeManagerServiceImp
        redeem?.init() ?: LogUtil.d(StringDecoder.decode(181, byteArrayOf()), m_2.b(19, byteArrayOf()))
        try {
            val msgService = ManagerService.MessageManagerServiceImp
            if (msgService != null) {
                msgService.init()
                isRedPacketModuleExist = true
            } else {
                LogUtil.d(m_2.b(113, byteArrayOf()), m_2.b(247, byteArrayOf()))
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        val question = ManagerService.QuestionManagerServiceImp
        question?.init() ?: LogUtil.d(StringDecoder.decode(220, byteArrayOf()), StringDecoder.decode(63, byteArrayOf()))
        val surveyManager = ManagerService.SuveyManagerServiceImp
        surveyManager?.init() ?: LogUtil.d(m_2.b(146, byteArrayOf()), m_2.b(227, byteArrayOf()))
        timerHandler.sendEmptyMessageDelayed(3, 1000L)
        val channel = Utils.getBuyChannel()
        if (!TextUtils.isEmpty(channel)) {
            StringDecoder.decode(185, byteArrayOf())
        }
    }

    /**
     * Drops every queued message and callback on timerHandler, which stops the reload loop and the
     * countdown, cancels the integral and redeem services, and unregisters this observer when an
     * owner is given.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy(owner: LifecycleOwner?) {
        LogUtil.e(StringDecoder.decode(239, byteArrayOf()), StringDecoder.decode(192, byteArrayOf()))
        timerHandler.removeCallbacksAndMessages(null)
        val integral = ManagerService.IntegralManagerServiceImp
        integral?.cancel()
        owner?.lifecycle?.removeObserver(this)
        val newIntegral = ManagerService.NewIntegralManagerServiceImp
        newIntegral?.cancel()
        val redeem = ManagerService.RedeeManagerServiceImp
        redeem?.cancel()
    }

    // 追踪渠道页面
    override fun onPageEnd(page: String) {
        TJManager.getInstance().onPageEnd(page)
    }

    // 追踪渠道页面
    override fun onPageStart(page: String) {
        TJManager.getInstance().onPageStart(page)
    }

    /**
     * Stops the countdown and the 30 s reload loop. Queued messages 1, 2 and 5 are left in place
     * and still run.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause(owner: LifecycleOwner) {
        LogUtil.e(m_2.b(52, byteArrayOf()), m_2.b(32, byteArrayOf()))
        if (this.keyTime > 0) {
            this.timerHandler.removeMessages(3)
        }
        this.timerHandler.removeMessages(0)
    }

    /**
     * After init has run, resume work happens at once. Before that, it is delayed by a configured
     * number of milliseconds, from 10 to 3000 inclusive, with 50 as the default. For example "500"
     * gives 500, while "5", "4000" or "abc" give 50.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume(owner: LifecycleOwner) {
        LogUtil.e(m_2.b(116, byteArrayOf()), m_2.b(46, byteArrayOf()))
        if (this.isInit) {
            this.resumeTasks()
        } else {
            var delayMillis = 50
            try {
                val config = ConfigVigame.getInstance().getValue(StringDecoder.decode(46, byteArrayOf()))
                val parsed = if (!TextUtils.isEmpty(config)) {
                    Integer.parseInt(config)
                } else {
                    50
                }
                if (parsed >= 10 && parsed <= 3000) {
                    delayMillis = parsed
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            HandlerUtil.postDelayed(object : Runnable {
                override fun run() {
                    resumeTasks()
                }
            }, delayMillis.toLong())
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart(owner: LifecycleOwner) {
        LogUtil.e(StringDecoder.decode(252, byteArrayOf()), m_2.b(32, byteArrayOf()))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop(owner: LifecycleOwner) {
        LogUtil.e(m_2.b(174, byteArrayOf()), m_2.b(15, byteArrayOf()))
    }

    /**
     * @function 打开活动公告
     */
    override fun openActivityNotice() {
        CoreManager.getInstance().openNotice()
    }

    /**
     * @function 打开活动界面
     */
    override fun openActivityPage() {
        CoreManager.getInstance().openActivity()
    }

    /**
     * @function 打开活动的Web页面
     * @param msg
     * @param eventId
     */
    override fun openActivityWeb(msg: String, eventId: String) {
        CoreManager.getInstance().openActivityWeb(msg, eventId)
    }



    /**
     * @function 打开指定类型的广告
     */
    override fun openAd(
        adName: String,
        adType: Int,
        extra: Int,
        adWidth: Int,
        adHeight: Int
    ) {
        LogUtil.e(StringDecoder.decode(206, byteArrayOf()), StringDecoder.decode(222, byteArrayOf()) + adName)
        HandlerUtil.getHandler().post {
            var isOpen = false
            if (ADNative.isAdOpen(adName)) {
                closeAd(adName)
            }
            if (m_2.b(70, byteArrayOf()) == adName) {
                if (bannerCount <= 0) {
                    bannerCount++
                    timerHandler.sendEmptyMessage(1)
                    return@post
                }
            }
            isOpen = ADManager.getInstance().openAD(adName, adType, adWidth, adHeight)
            // 广告打开成功 与 状态
            EventBus.getDefault().post(GameEvent(20, isOpen, adName))
            timerHandler.sendEmptyMessage(0)
        }
    }

    override fun openAppraise() {
        PayManager.getInstance().openAppraise()
    }

    /**
     * Starts the anti-addiction service with the stored context; an absent service or a failure is
     * only logged.
     */
    override fun openAuth() {
        try {
            val auth = ManagerService.noLoginAntiAddictionExtService
            if (auth != null) {
                auth.init(context)
            } else {
                LogUtil.d(
                    StringDecoder.decode(235, byteArrayOf()),
                    m_2.b(110, byteArrayOf())
                )
            }
        } catch (t: Throwable) {
            LogUtil.d(
                StringDecoder.decode(137, byteArrayOf()),
                m_2.b(87, byteArrayOf())
            )
        }
    }

    override fun openAutoPos(position: String) {
        ADNative.openAutoPos(position)
    }

    /**
     * The listener is replaced on every call. Entering a key redeems it through useCDKey and
     * dismisses the dialog without waiting for the redeem result.
     */
    override fun openCDKeyDialog() {
        if (cdKeyDialog == null) {
            this.cdKeyDialog = CDKeyDialog(context, R.style.CDKeyDialog)
        }
        cdKeyDialog!!.setOnCdKeyDialogInterface(object : CDKeyDialog.CdKeyDialogInterface {
            override fun startUseCDKey(cdKey: String) {
                useCDKey(cdKey)
                cdKeyDialog!!.dismiss()
            }
        })
        cdKeyDialog!!.show()
    }

    /**
     * 打开客服中心界面
     */
    override fun openClientCenter(
        ctype: String,
        platformUid: String,
        trackEnable: Boolean
    ) {
        Log.d(m_2.b(216, byteArrayOf()), StringDecoder.decode(105, byteArrayOf()) + trackEnable);
        CoreManager.getInstance().openClientCenter(ctype, platformUid, trackEnable);

    }

    /**
     * 打开数据库
     */
    override fun openDB() {
        DBUtil.openDB(context)
    }

    /**
     * 打开DeepLink
     */
    override fun openDeepLink(deepLink: String): Int {
        var flag = 1
        try {
            Log.i(StringDecoder.decode(135, byteArrayOf()), StringDecoder.decode(204, byteArrayOf()) + deepLink)
            val intent = Intent()
            intent.action = StringDecoder.decode(220, byteArrayOf())
            intent.data = Uri.parse(deepLink)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (t: Exception) {
            flag = 0
        }
        return flag
    }

    /**
     * @function 打开Web界面
     * @param url
     * @param eventId
     */
    override fun openDialogWeb(url: String, eventId: String) {
        CoreManager.getInstance().openDialogWeb(url, eventId)
    }

    // 打开退出游戏弹窗
    override fun openExitGame() {
        SDKManager.getInstance().showOpenOrInstallDialog()
        PayManager.getInstance().openExitGame()

        HandlerUtil.postDelayed( {
            val exitGame = StringDecoder.decode(198, byteArrayOf())
            this.openAd(exitGame)
        },500L)
    }

    /** 打开反馈界面 */
    override fun openFeedback() {
        CoreManager.getInstance().openFeedback("", "")
    }

    override fun openInnerUrl(msg: String) {
        CoreManager.getInstance().openInnerUrl(msg)
    }



    /**
     * @function 打开积分活动界面
     */
    override fun openIntegralActivity() {
        ManagerService.IntegralManagerServiceImp?.openIntegralActivity()
    }

    /**
     * @function 打开应用市场界面
     */
    override fun openMarket(channel: String) {
        PayManager.getInstance().openMarket(channel)
    }

    override fun openMarketPlus(market: String, params: String) {
        CoreManager.getInstance().openMarketPlus(market, params)
    }

    /**
     * @function 打开小程序
     * @param game_id
     * @param mini_id
     */
    override fun openMiniProgram(game_id: String, mini_id: String) {
    }

    override fun openMoreGame() {
        PayManager.getInstance().openMoreGame()
    }

    /**
     * @function 打开新版积分活动界面
     */
    override fun openNewIntegralActivity(callback: String) {
        ManagerService.NewIntegralManagerServiceImp?.openIntegralActivity(callback)
    }

    override fun openNewIntegralActivityV3(callback: String) {
        ManagerService.RedeeManagerServiceImp?.openIntegralActivity(callback)
    }

    /**
     * @function 打开消息通知授权界面
     */
    override fun openNotificationSettings(): Boolean {
        if (ManagerService.oppoPushService != null) {
            return ManagerService.oppoPushService.openNotificationSettings()
        } else {
            return false
        }
    }

    /**
     * @function 打开隐私政策
     */
    override fun openPrivacyPolicy() {
        CoreManager.getInstance().openProtocol()
    }

    //打开问卷

    override fun openQuestionH5(url: String) {
        if (ManagerService.QuestionManagerServiceImp != null) {
            Log.e(m_2.b(91, byteArrayOf()), StringDecoder.decode(26, byteArrayOf()) + url)
            ManagerService.QuestionManagerServiceImp.openH5(url)
        }
    }

    //打开问卷

    override fun openQuestionnaire(url: String) {
        if (ManagerService.webViewService != null) {
            val activity = CoreManager.getInstance().getActivity()
            ManagerService.webViewService.openQuestionnaire(activity, url)


        }
    }

    override fun openRank() {
        CoreManager.getInstance().openRank()
    }

    override fun openSurveyH5(url: String) {
        if (ManagerService.SuveyManagerServiceImp != null) {
            Log.e(m_2.b(207, byteArrayOf()), m_2.b(15, byteArrayOf()) + url)
            ManagerService.SuveyManagerServiceImp.openH5(url)
        }
    }

    /**
     * 打开Web界面
     */
    override fun openUrl(msg: String) {
        CoreManager.getInstance().openUrl(msg)
    }

    //打开用户协议

    override fun openUserAgreement() {
        CoreManager.getInstance().openUserAgreement()
    }

    //打开用户协议

    override fun openUserAgreementByWeb() {
        CoreManager.getInstance().openUserAgreement()
    }

    override fun openUserAgreementNoCompany() {
        CoreManager.getInstance().openUserAgreement()
    }

    override fun openWxCustomer(corp_id: String, url: String, callBack: GameManager.SocialCallBack?) {
        SocialManager.getInstance().openWxCustomer(corp_id, url, RetCodeReasonCallback(callBack))
    }

    /**
     * Unlike the five-argument openAd, this never closes an open ad first and skips the banner
     * deferral. It still posts the result and sends message 0.
     */
    override fun openYsAd(adName: String, adType: Int, adWidth: Int, adHeight: Int) {
        Log.i(StringDecoder.decode(50, byteArrayOf()), StringDecoder.decode(138, byteArrayOf()) + adName)
        HandlerUtil.getHandler().post {
            var isOpen = false
            isOpen = ADManager.getInstance().openAD(adName, adType, adWidth, adHeight)
            // 广告打开成功 与 状态
            EventBus.getDefault().post(GameEvent(20, isOpen, adName))
            timerHandler.sendEmptyMessage(0)
        }
    }

    /**
     * With native data present, an open ad is closed first and then reopened. param4 is passed
     * only when param6 is at least 1 and 0 otherwise, e.g. param6=0 opens with 0 in that slot.
     * Without native data, the ad opens only if its position type is one of two fixed types or its
     * name is one fixed name; otherwise only the type is logged.
     */
    override fun openYsAdLimitSize(
        param1: String, param2: Int, param3: Int, param4: Int, param5: Int, param6: Int) {
        val logTag = StringDecoder.decode(253, byteArrayOf())
        val builder = StringBuilder()
        DecodedFormatter.appendWithText(195, byteArrayOf(), builder, param1)
        DecodedAppender.appendWithNumber(23, byteArrayOf(), builder, param2)
        DecodedAppender.appendWithNumber(224, byteArrayOf(), builder, param3)
        DecodedAppender.appendWithNumber(236, byteArrayOf(), builder, param4)
        DecodedFormatter.appendWithNumber(4, byteArrayOf(), builder, param5)
        val str = builder.append(StringDecoder.decode(158, byteArrayOf())).append(param6).toString()
        Log.i(logTag, str)
        DataReportUtil.reportIsHasAdEvent(CoreManager.getInstance().getContext(), param1)
        val nativeData = SDKManager.getInstance().getNativeData(param1)
        if (ADNative.isAdOpen(param1) && nativeData != null) {
            closeAd(param1)
        }
        if (nativeData != null) {
            var isOpen = false
            if (param6 >= 1) {
                isOpen = ADManager.getInstance().openAD(param1, param2, param3, param4, param5)
            } else {
                isOpen = ADManager.getInstance().openAD(param1, param2, param3, 0, param5)
            }
            // 广告打开成功 与 状态
            EventBus.getDefault().post(GameEvent(20, isOpen, param1))
            timerHandler.sendEmptyMessage(0)
        } else {
            val type = ADNative.nativegetPositionType(param1)
            if (m_2.b(155, byteArrayOf()) == type || m_2.b(186, byteArrayOf()) == type || param1 == m_2.b(206, byteArrayOf())) {
                val isOpen = ADManager.getInstance().openAD(param1, param2, param3, param4, param5)
                // 广告打开成功 与 状态
                EventBus.getDefault().post(GameEvent(20, isOpen, param1))
                timerHandler.sendEmptyMessage(0)
            } else {
                Log.i(m_2.b(163, byteArrayOf()), m_2.b(231, byteArrayOf()) + ADNative.nativegetPositionType(param1))
            }
        }
    }

    /**
     * 下单调用
     *
     * @param pointId       计费点ID
     */
    override fun orderPay(pointId: Int) {
        PayManager.getInstance().orderPay(Integer.toString(pointId))
    }

    override fun orderPayWithType(pointId: Int, price: Int, payType: Int, other: String) {
        PayManager.getInstance().orderPay(Integer.toString(pointId), price, payType, other)
    }

    override fun orderPay(pointId: Int, payChannel: Int) {
        PayManager.getInstance().orderPay(Integer.toString(pointId), payChannel)
    }

    override fun orderPayWithType(pointIdStr: String, price: Int, payType: Int, other: String) {
        PayManager.getInstance().orderPay(pointIdStr, price, payType, other)
    }

    /**
     * 下单调用
     *
     * @param pointId       计费点ID
     */
    override fun orderPay(pointId: Int, other: String) {
        PayManager.getInstance().orderPay(Integer.toString(pointId), other)
    }

    override fun orderPay(pointId: Int, pay_channel: Int, other: String) {
      PayManager.getInstance().orderPay(Integer.toString(pointId), pay_channel, other)
    }

    override fun orderPay(pointId: Int, price: Int, payType: Int, other: String) {
        PayManager.getInstance().orderPay(Integer.toString(pointId), price, payType, other)
    }

    override fun orderPay(
        orderId: Int,
        channel: Int,
        other: String,
        accountName: String,
        saleAmount: Int,
        goodsName: String,
        userId: String,
        levels: String
    ) {
        // This eight-argument form is handed to the UI thread through IntOrderPayTask instead of
        // calling PayManager directly.
        ThreadUtil.runOnUiThread(
            IntOrderPayTask(orderId, channel, other, accountName, saleAmount, goodsName, userId, levels)
        )
    }

    override fun orderPay(
        orderId: Int,
        channel: Int,
        other: String,
        accountName: String,
        saleAmount: Int,
        goodsName: String,
        userId: String,
        levels: String,
        extra: String
    ) {
        // The price comes from the fee item for this point, and the pay type from
        // getDefaultPayType. With no default fee info or no matching item, nothing is ordered and
        // nothing is reported.
        val state = PayManager.getInstance().getDefaultFeeInfo()
        if (state != null) {
            val item = state.getFeeItem(Integer.toString(orderId))
            if (item != null) {
                val amount = item.getPrice()
                val payType = getDefaultPayType()
                PayManager.getInstance().orderPay(
                    Integer.toString(orderId), amount, payType, other, accountName, saleAmount, goodsName, userId, levels, extra
                )
            }
        }
    }

    /**
     * When the checked key is absent, an entry holding the default pay type is added to the
     * caller's own map before ordering on channel 0.
     */
    override fun orderPay(orderinfo: HashMap<String, String>) {
        val key = m_2.b(130, byteArrayOf())
        if (!orderinfo.containsKey(key)) {
            orderinfo[m_2.b(70, byteArrayOf())] = getDefaultPayType().toString()
        }
        PayManager.getInstance().orderPay(0, orderinfo)
    }

    /**
     * Same pay type defaulting as above, but the order goes to the channel passed in.
     */
    override fun orderPay(channelId: Int, orderinfo: HashMap<String, String>) {
        val key = m_2.b(195, byteArrayOf())
        if (!orderinfo.containsKey(key)) {
            orderinfo[m_2.b(127, byteArrayOf())] = getDefaultPayType().toString()
        }
        PayManager.getInstance().orderPay(channelId, orderinfo)
    }

    /**
     * Parses the JSON order, adds the default pay type when the checked key is absent, and orders
     * on channel 1 for true or channel 0 for false. A parse or order failure is only logged.
     */
    override fun orderPay(channelId: Boolean, orderinfo: String) {
        try {
            LogUtil.d(m_2.b(183, byteArrayOf()), m_2.b(133, byteArrayOf()) + orderinfo)
            val map = SPUtil.json2Map(orderinfo)
            val key = StringDecoder.decode(17, byteArrayOf())
            if (!map.containsKey(key)) {
                map[StringDecoder.decode(131, byteArrayOf())] = getDefaultPayType().toString()
            }
            if (channelId) {
                PayManager.getInstance().orderPay(1, map)
            } else {
                PayManager.getInstance().orderPay(0, map)
            }
        } catch (e2: Exception) {
            LogUtil.d(
                m_2.b(126, byteArrayOf()), StringDecoder.decode(10, byteArrayOf()) + e2.toString()
            )
        }
    }

    /**
     * A non-empty parsed map is ordered on channel 1 when one field equals a fixed value, and on
     * channel 0 otherwise, after the same pay type defaulting. An empty map sends the original
     * string to the single-string orderPay instead. Exceptions are only logged.
     */
    override fun orderPay(orderId: String) {
        try {
            LogUtil.d(
                m_2.b(115, byteArrayOf()),
                m_2.b(193, byteArrayOf()) + orderId
            )
            val map = SPUtil.json2Map(orderId)
            LogUtil.d(StringDecoder.decode(116, byteArrayOf()), m_2.b(181, byteArrayOf()) + map.size)
            if (map.size > 0) {
                val key = m_2.b(148, byteArrayOf())
                if (!map.containsKey(key)) {
                    map[m_2.b(242, byteArrayOf())] = getDefaultPayType().toString()
                }
                if (Objects.equals(
                        map[StringDecoder.decode(27, byteArrayOf())],
                        m_2.b(121, byteArrayOf())
                    )
                ) {
                    LogUtil.d(
                        StringDecoder.decode(2, byteArrayOf()),
                        m_2.b(61, byteArrayOf())
                    )
                    PayManager.getInstance().orderPay(1, map)
                } else {
                    LogUtil.d(m_2.b(85, byteArrayOf()), m_2.b(23, byteArrayOf()))
                    PayManager.getInstance().orderPay(0, map)
                }
            } else {
                LogUtil.d( StringDecoder.decode(114, byteArrayOf()),
                    m_2.b(159, byteArrayOf()) + orderId)
                PayManager.getInstance().orderPay(orderId)
            }
        } catch (e2: Exception) {
            LogUtil.d(m_2.b(92, byteArrayOf()), m_2.b(224, byteArrayOf()) + e2.toString())
        }
    }

    override fun orderPay(orderId: String, accountId: Int) {
        PayManager.getInstance().orderPay(orderId, accountId)
    }

    override fun orderPay(orderId: String, other: String) {
        PayManager.getInstance().orderPay(orderId, other)
    }

    override fun orderPay(
        orderId: String,
        accountId: Int,
        other: String
    ) {
        PayManager.getInstance().orderPay(orderId, accountId, other)
    }

    override fun orderPay(orderId: String, price: Int, payType: Int, other: String) {
        PayManager.getInstance().orderPay(orderId, price, payType, other)
    }

    override fun orderPay(
        orderId: String,
        channel: Int,
        other: String,
        accountName: String,
        saleAmount: Int,
        goodsName: String,
        userId: String,
        levels: String
    ) {
        ThreadUtil.runOnUiThread(
            StringOrderPayTask(orderId, channel, other, accountName, saleAmount, goodsName, userId, levels)
        )
    }

    override fun orderPay(
        orderId: String,
        channel: Int,
        other: String,
        accountName: String,
        saleAmount: Int,
        goodsName: String,
        userId: String,
        levels: String,
        extra: String
    ) {
        // The String-id version of the ten-argument order above: same price and pay type lookup,
        // and the same silent skip when no fee item matches.
        val state = PayManager.getInstance().getDefaultFeeInfo()
        if (state != null) {
            val item = state.getFeeItem(orderId)
            if (item != null) {
                val amount = item.getPrice()
                val payType = getDefaultPayType()
                PayManager.getInstance().orderPay(
                    orderId, amount, payType, other, accountName, saleAmount, goodsName, userId, levels, extra
                )
            }
        }
    }

    override fun profileSignIn(accountId: String, provider: String) {
        TJManager.getInstance().profileSignIn(accountId, provider)
    }

    override fun profileSignOff() {
        TJManager.getInstance().profileSignOff()
    }

    override fun pullLaunchAppList(info: String) {
        ManagerService.selfLaunchService?.pullCustomInfo(info)
    }

    override fun pvpAdReport(type: Int) {
        PvpNative.nativePvpAdReport(type)
    }

    override fun pvpBindWX(param1: String, param2: String, param3: String) {
        PvpNative.nativePvpBindWX(param1, param2, param3)
    }

    override fun pvpGameStart(param: String) {
        PvpNative.nativePvpGameStart(param)
    }

    override fun pvpLogin(param1: String, param2: String, param3: String) {
        PvpNative.nativePvpLogin(param1, param2, param3)
    }

    override fun pvpReceiveAward(param: String) {
        PvpNative.nativePvpReceiveAward(param)
    }

    override fun pvpTicketReport(param1: Int, param2: Int) {
        PvpNative.nativePvpTicketReport(param1, param2)
    }

    override fun pvpWithDraw(param: String) {
        PvpNative.nativePvpWithDraw(param)
    }

    override fun pvpWithDrawList(page: Int, pageSize: Int) {
        PvpNative.nativePvpWithDrawList(page, pageSize)
    }

    override fun rankListUserData(wxApp: String, key: String) {
        CoreManager.getInstance().rankList(wxApp, key)
    }

    /**
     * True only when the integral service exists and the channel value equals one fixed string;
     * otherwise false, which is also logged.
     */
    override fun redeemEnable(): Boolean {
        val service = ManagerService.IntegralManagerServiceImp
        var enable = false
        if (service != null) {
            val valueForKey = MmChnlManager.getValueForKey(m_2.b(136, byteArrayOf()))
            if (!TextUtils.isEmpty(valueForKey)) {
                enable = valueForKey == m_2.b(91, byteArrayOf())
            }
        }
        LogUtil.e(m_2.b(75, byteArrayOf()), m_2.b(185, byteArrayOf()) + enable)
        return enable
    }

    override fun registerBoxCallback(listener: ChestBoxListener) {
        ManagerService.chestBoxService?.registerBoxCallback(listener)
    }

    override fun replenishmentPayOrder() {
        LogUtil.d(m_2.b(94, byteArrayOf()), StringDecoder.decode(199, byteArrayOf()))
        OrderManager.getInstance().replenishmentPayOrder()
    }

    /**
     * Sends the A/B action value as a common analytics parameter only when it is non-null and
     * non-empty.
     */
    override fun reportAbTestAction(action: String) {
        val abSystemAction = CoreManager.getInstance().getAbSystemAction(action)
        LogUtil.d(StringDecoder.decode(251, byteArrayOf()), m_2.b(90, byteArrayOf()) + abSystemAction)
        if (abSystemAction != null && abSystemAction.isNotEmpty()) {
            val map = HashMap<String, Any>()
            map[StringDecoder.decode(94, byteArrayOf())] = abSystemAction
            TJManager.getInstance().trackCommonParameter(map)
        }
    }

    override fun reportBalance(param1: Int, param2: Int) {
        CashNative.nativeReportBalance(param1, param2)
    }

    override fun reportIntegral(integral: String) {
        ManagerService.IntegralManagerServiceImp?.reportIntegral(integral)
    }

    override fun reportPayResult(orderId: String, param1: Int, param2: Int, param3: Int) {
        PayManager.getInstance().reportPayResult(orderId, param1, param2, param3)
    }

    /**
     * For non-empty input, every occurrence of one fixed substring is replaced before the data is
     * forwarded; "" is forwarded as is.
     */
    override fun reportUserData(data: String) {
        val reportData = if (data != "") data.replace(m_2.b(3, byteArrayOf()), StringDecoder.decode(147, byteArrayOf())) else data
        CoreManager.getInstance().reportUserData(reportData)
    }

    override fun reportUserGameInfo(
        param1: String,
        param2: String,
        param3: Int,
        param4: String,
        param5: String,
        param6: String,
        param7: Int,
        param8: Int,
        param9: String
    ) {
        PayManagerImpl.getInstance().reportUserGameInfo(param1, param2, param3, param4, param5, param6, param7, param8, param9)
    }

    /**
     * Splits the permission string with a fixed pattern and asks the current SDK activity for all
     * the resulting permissions at once.
     */
    override fun requestPermissions(permissions: String) {
        val permissionList = Pattern.compile(StringDecoder.decode(15, byteArrayOf())).split(permissions)
        PermissionUtils.requestPermissions(SDKManager.getInstance().getCurrentActivity(), permissionList)
    }

    override fun requestXyxConfig(config: String) {
        XyxManager.getInstance().requestXyxConfig(context, config)
    }

    override fun setALiYunUpData(json: String) {
        ManagerService.aliyunOssService?.aliyunOss_upload(json)
    }

    override fun setAccountId(accountId: String) {
        TJManager.getInstance().setAccountId(accountId)
    }

    // 广告信息变化回调
    override fun setAdCallback() {
        ADNative.setConfigCallback(object : ADNative.ADConfigCallback {
            override fun onLoaded() {
                LogUtil.e(StringDecoder.decode(94, byteArrayOf()), m_2.b(59, byteArrayOf()))
                val logTag = StringDecoder.decode(47, byteArrayOf())
                val msgLoaded = m_2.b(77, byteArrayOf())
                LogUtil.e(logTag, msgLoaded + pendingOpenAd)
                adConfigLoaded()
            }

            override fun onResult(result: Int) {
                LogUtil.e(m_2.b(10, byteArrayOf()), StringDecoder.decode(221, byteArrayOf()) + result)
            }
        })

        ADManager.getInstance().setADParamCallback(object : ADManager.ADParamCallback {
            override fun onClicked(adParam: ADParam?) {
                if (adParam == null) return
                LogUtil.e(m_2.b(224, byteArrayOf()), StringDecoder.decode(128, byteArrayOf()) + adParam.getType())
                // Clicking an ad of one fixed type also closes its position, which also applies
                // closeAd's pending and banner resets.
                if (adParam.getType() == m_2.b(190, byteArrayOf())) {
                    closeAd(adParam.getPositionName())
                }
                // The click event passes 0 and 0 as the two numeric fields, while the
                // native-loaded event below passes 0 and 2 and the open results use 3 in the
                // matching map field.
                val adLiveData = AdLiveData(
                    adParam.getPositionName(), adParam.getEcpm(), adParam.getSid(), adParam.getPlatformName(),
                    adParam.getOpenType(), adParam.getType(), 0, 0, adParam.getStatus(), adParam.getTradeId(),
                    adParam.isPlayAgain()
                )
                EventBus.getDefault().post(adLiveData)
            }

            override fun onNativeLoaded(adParam: ADParam?) {
                if (adParam == null) return
                val adLiveData = AdLiveData(
                    adParam.getPositionName(), adParam.getEcpm(), adParam.getSid(), adParam.getPlatformName(),
                    adParam.getOpenType(), adParam.getType(), 0, 2, adParam.getStatus(), adParam.getTradeId(),
                    adParam.isPlayAgain()
                )
                EventBus.getDefault().post(adLiveData)
            }

            override fun onOpenResult(
                adParam: ADParam?,
                adResult: ADDefine.ADResult?,
                error: ADError?
            ) {
                if (adParam == null) return
                LogUtil.e(
                    StringDecoder.decode(49, byteArrayOf()),
                    StringDecoder.decode(245, byteArrayOf()) + adParam.getCode()
                        + m_2.b(93, byteArrayOf()) + adParam.getPositionName() + m_2.b(232, byteArrayOf()) + adResult
                )
                // Success and failure build maps with the same kinds of values, but their keys
                // come from different constants, and one field is 0 on success and 1 on failure.
                // Only the failure object carries the error description as its message.
                if (adResult == ADDefine.ADResult.SUCCESS) {
                    val normalMap = HashMap<String, Any?>()
                    normalMap[StringDecoder.decode(32, byteArrayOf())] = adParam.getPositionName()
                    normalMap[m_2.b(165, byteArrayOf())] = adParam.getEcpm()
                    normalMap[StringDecoder.decode(138, byteArrayOf())] = adParam.getSid()
                    normalMap[m_2.b(47, byteArrayOf())] = adParam.getPlatformName()
                    normalMap[m_2.b(198, byteArrayOf())] = adParam.getOpenType()
                    normalMap[m_2.b(84, byteArrayOf())] = adParam.getType()
                    normalMap[StringDecoder.decode(97, byteArrayOf())] = 0
                    normalMap[m_2.b(173, byteArrayOf())] = 3
                    normalMap[StringDecoder.decode(5, byteArrayOf())] = adParam.getStatus()
                    normalMap[StringDecoder.decode(196, byteArrayOf())] = adParam.getTradeId()
                    // The play-again flag is inverted into an int: true becomes 0 and false
                    // becomes 1. The failure branch and the closed-status handler do the same.
                    normalMap[m_2.b(60, byteArrayOf())] = if (adParam.isPlayAgain()) 0 else 1
                    normalMap[m_2.b(79, byteArrayOf())] = adParam.getRewardStatus()
                    val normalAdLiveData = AdLiveData(normalMap)
                    EventBus.getDefault().post(normalAdLiveData)
                } else {
                    val map = HashMap<String, Any?>()
                    map[m_2.b(141, byteArrayOf())] = adParam.getPositionName()
                    map[m_2.b(228, byteArrayOf())] = adParam.getEcpm()
                    map[StringDecoder.decode(191, byteArrayOf())] = adParam.getSid()
                    map[m_2.b(179, byteArrayOf())] = adParam.getPlatformName()
                    map[StringDecoder.decode(43, byteArrayOf())] = adParam.getOpenType()
                    map[StringDecoder.decode(240, byteArrayOf())] = adParam.getType()
                    map[m_2.b(132, byteArrayOf())] = 1
                    map[StringDecoder.decode(79, byteArrayOf())] = 3
                    map[StringDecoder.decode(92, byteArrayOf())] = adParam.getStatus()
                    map[StringDecoder.decode(138, byteArrayOf())] = adParam.getTradeId()
                    map[StringDecoder.decode(66, byteArrayOf())] = if (adParam.isPlayAgain()) 0 else 1
                    map[StringDecoder.decode(210, byteArrayOf())] = adParam.getRewardStatus()
                    val failAdLiveData = AdLiveData(map)
                    failAdLiveData.setMsg(error!!.getDesc())
                    EventBus.getDefault().post(failAdLiveData)
                }
            }

            override fun onStatusChanged(adParam: ADParam?, status: Int) {
                if (adParam == null) return
                val logTag = m_2.b(103, ByteStringDecoder.decode(byteArrayOf()))
                val builder = StringBuilder()
                DecodedFormatter.appendWithNumber(46, byteArrayOf(), builder, status)
                val statusMsg = builder.append(m_2.b(199, ByteStringDecoder.decode(byteArrayOf()))).append(adParam.getType()).append(m_2.b(233, byteArrayOf())).append(adParam).toString()
                LogUtil.e(logTag, statusMsg)
                // Only the closed status is handled, and only for one fixed type or types that
                // pass the config match; other types return at once.
                if (status == ADParam.ADItemStaus_Closed) {
                    val type = adParam.getType()
                    val isSupportType = type == m_2.b(107, byteArrayOf()) || ConfigHelperAdapter.matches(byteArrayOf(), 186, type)
                    if (!isSupportType) {
                        return
                    }
                    // While the banner counter is above 0, a close triggers message 1, which
                    // reopens the banner by its fixed name.
                    if (bannerCount > 0) {
                        timerHandler.sendEmptyMessage(1)
                    }
                    val adCacheType = adParam.getType()
                    val needCacheCheck = ConfigHelperAdapter.matches(byteArrayOf(), 103, adCacheType)
                    // Cleanup runs only for types that need the cache check and whose id matches a
                    // cached native ad. It removes the cache entry by position name and posts
                    // GameEvent 21 with the ad data as text.
                    if (!needCacheCheck || !isSameAdParam(adParam)) {
                        return
                    }
                    val normalMap = HashMap<String, Any?>()
                    normalMap[m_2.b(184, byteArrayOf())] = adParam.getPositionName()
                    normalMap[m_2.b(141, byteArrayOf())] = adParam.getEcpm()
                    normalMap[m_2.b(53, ByteStringDecoder.decode(byteArrayOf()))] = adParam.getSid()
                    normalMap[m_2.b(211, byteArrayOf())] = adParam.getPlatformName()
                    normalMap[m_2.b(255, ByteStringDecoder.decode(byteArrayOf()))] = adParam.getOpenType()
                    normalMap[m_2.b(48, byteArrayOf())] = adParam.getType()
                    normalMap[m_2.b(126, byteArrayOf())] = 0
                    normalMap[m_2.b(119, byteArrayOf())] = 3
                    normalMap[m_2.b(167, ByteStringDecoder.decode(byteArrayOf()))] = adParam.getStatus()
                    normalMap[m_2.b(4, byteArrayOf())] = adParam.getTradeId()
                    normalMap[m_2.b(185, ByteStringDecoder.decode(byteArrayOf()))] = if (adParam.isPlayAgain()) 0 else 1
                    normalMap[m_2.b(133, ByteStringDecoder.decode(byteArrayOf()))] = adParam.getRewardStatus()
                    val closedAdLiveData = AdLiveData(normalMap)
                    nativeDataCache.remove(adParam.getPositionName())
                    EventBus.getDefault().post(GameEvent(21, closedAdLiveData.toString()))
                }
            }

        })

        ADManager.getInstance().setCoolSplashCallback(CoolSplashEventBridge())

        // When an ad config already exists at registration time, ads reload 3 s later without
        // waiting for onLoaded.
        if (CoreManager.getInstance().getAdConfig() != null) {
            this.timerHandler.sendEmptyMessageDelayed(2, 3000L)
        }
    }

    override fun setAuthForceClose(isClose: Boolean) {
        val service = ManagerService.noLoginAntiAddictionExtService
        service?.setForceClose(isClose)
    }

    override fun setCommonParameter(param: String?) {
        LogUtil.d(StringDecoder.decode(204, byteArrayOf()), StringDecoder.decode(160, byteArrayOf()) + param)
        // null and "" are ignored; otherwise the JSON is turned into a map and tracked as common
        // parameters.
        if (param.isNullOrEmpty())
            return
        val map = SPUtil.json2Map(param)
        TJManager.getInstance().trackCommonParameter(map)
    }

    /**
     * Only logs; the argument is not stored, and getConsumeOrderSwitch reads the config instead.
     */
    override fun setConsumeOrderSwitch(`is`: Boolean) {
        LogUtil.d(m_2.b(51, byteArrayOf()), StringDecoder.decode(140, byteArrayOf()))
    }

    /**
     * Only true does anything: it limits logging to four fixed tags. false leaves the current
     * whitelist unchanged.
     */
    override fun setDebug(debug: Boolean) {
        if (debug) {
            val debugTag = ArrayList<String?>(
                listOf(
                    m_2.b(173, byteArrayOf()),
                    StringDecoder.decode(106, byteArrayOf()),
                    m_2.b(46, byteArrayOf()),
                    m_2.b(179, byteArrayOf())
                )
            )
            LogUtil.setWhiteTagList(debugTag)
            LogUtil.d(StringDecoder.decode(200, byteArrayOf()), StringDecoder.decode(127, byteArrayOf()))
        }
    }

    override fun setDeeplinkParams(map: HashMap<String, String>?) {
        this.deeplinkParams = map
    }

    override fun setDomainType(type: Int) {
        CashNative.nativeSetDomainType(type)
    }

    /**
     * Stores the callback that applicationExit calls before it closes tasks and processes.
     */
    override fun setExitCallBack(call: GameManager.ExitCallback?) { LogUtil.e(StringDecoder.decode(97, byteArrayOf()), StringDecoder.decode(50, byteArrayOf()))
        this.exitCallback = call
    }

    override fun setForceUpdate(update: Boolean) {
        CoreNative.isForce(update)
    }

    override fun setGameName(gameName: String) {
        CoreNative.setGameName(gameName)
    }

    override fun setGameSystemUrl(gameUserInfo: String) {
        // Uses one fixed string as the default query parameters.
        setGameSystemUrl(gameUserInfo, m_2.b(120, byteArrayOf()))
    }

    override fun setHideAdFlag(flag: Int) {
        SPUtil.setInt(StringDecoder.decode(30, byteArrayOf()), m_2.b(59, byteArrayOf()), flag)
    }

    // 设置积分回调
    fun setIntegralCallBack() {
        ManagerService.IntegralManagerServiceImp?.setOnIntegralInterface(IntegralEventBridge())
    }

    // 设置接收平台返回数据的JNI回调
    fun setJniCallBack() {
        XyxManager.getInstance().setXyxResponseCallback(XyxResponseListener())
        SurveyManager.getInstance().setSurveyResponseCallback(SurveyResponseListener())
        CoreManager.getInstance().setOnNewConfigFectched(NewConfigListener())
        CoreManager.getInstance().setCashResponseCallback(CashResponseListener())
        CoreManager.getInstance().setNetCashResponseCallback(NetCashResponseListener())
        CoreManager.getInstance().setInviteResponseCallback(InviteResponseListener())
        CoreManager.getInstance().setHbResponseCallBack(HbResponseListener())
        CoreManager.getInstance().setPvpResponseCallback(PvpResponseListener())
        CoreManager.getInstance().setUpdateCallBack(UpdateListener())
        CoreManager.getInstance().setResponseUserDataCallBack(UserDataResponseBridge())
        CDKey.SetCdKeyCallBack(CdKeyListener())
        ManagerService.aliyunOssService?.setAliyunOssUploadCallBack(OssUploadListener())
        ManagerService.NewIntegralManagerServiceImp?.setOnIntegralInterface(NewIntegralEventBridge())
        ManagerService.RedeeManagerServiceImp?.setOnIntegralInterface(RedeemEventBridge())
        registerBoxCallback(ChestBoxEventBridge())
    }

    override fun setKeyEnable(
        enable: Boolean,
        delay: Long
    ) {
        // The log shows the requested value beside the current one, because the change only
        // happens after the delay.
        LogUtil.e(StringDecoder.decode(35, byteArrayOf()), StringDecoder.decode(205, byteArrayOf()) + enable+StringDecoder.decode(240, byteArrayOf())+keyEnabled)
        HandlerUtil.postDelayed({
            keyEnabled = enable
            LogUtil.e( StringDecoder.decode(131, byteArrayOf()), StringDecoder.decode(251, byteArrayOf()) + keyEnabled) },
            delay)
    }

    override fun setLogFlag(flag: Boolean) {
        CoreNative.setLogFlag(if (flag == false) 0 else 1)
    }

    /**
     * The event is posted before nodeInfo is updated, so a subscriber that runs on the posting
     * thread (EventBus's default mode) and reads getAutoNodeInfo still gets the previous value.
     */
    override fun setNodeInfo(info: String?) {
        EventBus.getDefault().post(GameEvent(19, info))
        nodeInfo = info
    }

    override fun setPayWxFirst() {
        SPUtil.setInt(m_2.b(16, byteArrayOf()), StringDecoder.decode(251, byteArrayOf()), 0)
    }

    override fun setPayZfbFirst() {
        SPUtil.setInt(m_2.b(50, byteArrayOf()), StringDecoder.decode(176, byteArrayOf()), 1)
    }

    /**
     * Both arguments are ignored; the call only registers QuestionAltEventBridge with the question
     * service.
     */
    fun setQuestionnaire_survey(field: String, surveyId: String) {
        ManagerService.QuestionManagerServiceImp?.setOnQusetionInterface(QuestionAltEventBridge())
    }

    /**
     * Same order as setNodeInfo: GameEvent 10 is posted before sceneName changes.
     */
    override fun setSceneName(name: String?) {
        EventBus.getDefault().post(GameEvent(10, name))
        sceneName = name
    }

    // 问卷回调
    fun setSurveyCallBack() {
         ManagerService.QuestionManagerServiceImp?.setOnQusetionInterface(QuestionEventBridge())
    }

    fun setSurveyProductCallBack() {
        ManagerService.SuveyManagerServiceImp?.setOnSurveyInterface(SurveyListener())
    }

    override fun setTjParameter(param: String) {
        LogUtil.d(m_2.b(16, byteArrayOf()), StringDecoder.decode(124, byteArrayOf()) + param)
        TJManager.getInstance().trackCustomParameter(param)
    }

    /**
     * Merges the new JSON pairs over the stored ones, so new keys win. For example, stored
     * {a:1,b:2} plus new {b:3} gives {a:1,b:3}. The merged data is stored, wrapped by
     * DecodedFormatter and sent as a custom analytics parameter. null or "" input is ignored.
     */
    override fun setTrackArtifact(data: String) {
        var monitorData = data
        if (monitorData.isNullOrEmpty())
            return
        // 获取旧的监控数据
        val oldData = SPUtil.getString(m_2.b(66, byteArrayOf()), StringDecoder.decode(226, byteArrayOf()), "")
        if (oldData.isNullOrEmpty() == false) {
            // 如果旧的监控数据不为空进行合并
            val newDataMap = SPUtil.json2Map(monitorData)
            val oldDataMap = SPUtil.json2Map(oldData)
            // 创建一个新的Map对象来存储合并后的数据
            val mergedMap = HashMap<String, String>()
            // 先放入旧的数据
            mergedMap.putAll(oldDataMap)
            // 将新的数据合并到合并后的数据中
            mergedMap.putAll(newDataMap)
            // 将合并后的数据转换为JSON字符串
            val mergedData = JSONObject(mergedMap as Map<*, *>)
            monitorData = mergedData.toString()
        }
        SPUtil.setString(StringDecoder.decode(151, byteArrayOf()), StringDecoder.decode(95, byteArrayOf()), monitorData)
        val builder = StringBuilder()
        DecodedFormatter.appendWithText(126, byteArrayOf(), builder, monitorData)
        val resultData = DecodedFormatter.finish(71, byteArrayOf(), builder)
        LogUtil.d(StringDecoder.decode(181, byteArrayOf()), StringDecoder.decode(32, byteArrayOf()) + resultData)
        TJManager.getInstance().trackCustomParameter(resultData)
    }

    override fun share(channel: HashMap<String, String>) {
        SocialManager.getInstance().share(channel)
    }

    /**
     * Vibrates for a fixed 100 ms; shockPhoneTime takes the length from the caller.
     */
    override fun shockPhone() {
        val vibrator = context.getSystemService(StringDecoder.decode(93, byteArrayOf())) as Vibrator
        vibrator.vibrate(100L)
    }

    override fun shockPhoneTime(time: Long) {
        val vibrator = context.getSystemService(StringDecoder.decode(131, byteArrayOf())) as Vibrator
        vibrator.vibrate(time)
    }

    override fun showCdKeyDialog(dialog: String) {
        val custom = ManagerService.customDialogService
        custom?.showCdKeyDialog(dialog)
    }

    /**
     * 显示信息流广告
     *
     * @param adName
     */
    override fun showMsgAD(adName: String, str: String) {
        // Message 0 is sent first so the ad cache reloads while the ad shows. A cached entry for
        // the name is shown without asking ADHelper. Otherwise the native data is fetched, cached
        // and shown, and nothing happens when none exists.
        timerHandler.sendEmptyMessage(0)
        if (!nativeDataCache.isEmpty()) {
            if (nativeDataCache[adName] != null) {
                HandlerUtil.post(object : Runnable {
                    override fun run() {
                        ADManager.getInstance().showMsgAD(nativeDataCache[adName], str)
                    }
                })
                return
            }
        }
        val nativeData = ADHelper.getInstance().getNativeData(adName)
        if (nativeData != null) {
            nativeDataCache[adName] = nativeData
            HandlerUtil.post(ShowMsgAdTask(nativeData, str))
        }
    }

    /**
     * 充值失败弹窗
     */
    override fun showPayFailDialog() {
        // Runs on timerHandler's Looper and shows the dialog only when pay parameters exist.
        timerHandler.post {
            val params = PayManager.getInstance().getPayParams()
            if (params != null)
                PayManager.getInstance().showPayFailDialog(context, params)
        }

    }

    override fun showTipDialog(iconUrl: String, content: String) {
        val custom = ManagerService.customDialogService
        custom?.showTipDialog(iconUrl, content)
    }

    override fun showToast(msg: String?) {
        // A null message is replaced by one fixed text instead of showing an empty toast.
        Toast.makeText(context, msg ?: m_2.b(102, byteArrayOf()), Toast.LENGTH_SHORT).show()
    }

    override fun startLevel(levelId: String) {
        TJManager.getInstance().startLevel(levelId)
    }

    override fun sumbitRankData(
        rankId: String,
        score: Int,
        param2: Int,
        param3: Int,
        param4: Int
    ) {
    }

    override fun upLoadFile(type: String, time: String) {
        ManagerService.aliyunOssService?.upLoadFile(type, time)
    }

    /**
     * 提交分数
     */
    override fun upScoreUserData(wxApp: String, key: String) {
        CoreManager.getInstance().upRankScore(wxApp, key)
    }

    /**
     * 游戏广告配置更新
     */
    override fun updateADCfg() {
        CoreManager.getInstance().updateADCfg()
    }

    override fun updateOrderState(order: String) {
        ManagerService.NewIntegralManagerServiceImp?.updateOrderState(order)
    }

    /**
     * 更新第三方的订单状态
     *
     * @param orderInfo
     */
    override fun updateOrderStateV3(orderInfo: String) {
        ManagerService.RedeeManagerServiceImp?.updateOrderState(orderInfo)
    }

    /**
     * 更新微信用户信息
     */
    override fun updateWxInfoUserData(type: String, wxApp: String, wxId: String, key: String) {
        CoreManager.getInstance().upWxInfo(type, wxApp, wxId, key)
    }

    override fun use(itemName: String, itemCount: Int, price: Double) {
        TJManager.getInstance().use(itemName, itemCount, price)
    }

    /**
     * The redeem callback is moved to the UI thread. The toast is skipped when isGoogle is true,
     * and GameEvent 14 is always posted, with null price, state and message when no data came
     * back.
     */
    override fun useCDKey(cdKey: String) {
        CDKey.use(cdKey, object : CDKey.DhmCallback {
            override fun onFinish(data: CDKey.DhmData?) {
                ThreadUtil.runOnUiThread(object : Runnable {
                    override fun run() {
                        val google = CoreManager.getInstance().isGoogle()
                        if (!google) {
                            showToast(data?.message)
                        }
                        EventBus.getDefault().post(GameEvent(14, data?.price, data?.state, data?.message))
                    }
                })
            }
        })
    }

    override fun wordFilter(word: String): String {
        return CoreManager.getInstance().wordFilter(word)
    }

    override fun wordFilterUpdate() {
        CoreManager.getInstance().wordFilterUpdate()
    }

    //曝光上报

    override fun xyxAdClickExposure(isClose: Boolean, cooperateOrderId: String) {
        XyxManager.getInstance().xyxAdClickExposure(isClose, cooperateOrderId)
    }

    /**
     * Adds a fixed prefix to the caller's tag before logging.
     */
    override fun d(tag: String, msg: String) {
        LogUtil.d(m_2.b(139, byteArrayOf()) + tag, msg)
    }

    override fun gameSystemReport(
        gameId: Int,
        originalId: String,
        param1: Int,
        param2: Int,
        param3: Int,
        jsonParams: String,
        param4: String,
        param5: String
    ) {
        CoreManager.getInstance().gameSystemReport(gameId, originalId, param1, param2, param3, jsonParams, param4, param5)
    }

    // 打开用户反馈
    override fun openFeedback(qq: String) {
        CoreManager.getInstance().openFeedback(qq, "")
    }

    override fun setGameSystemUrl(url: String, queryParams: String) {
        CoreManager.getInstance().setGameSystemUrl(url, queryParams)
    }

    /**
     * Like the other TJCustomEvent overloads, this checks for the first matching event before
     * forwarding.
     */
    override fun TJCustomEvent(event: String, eventName: String) {
        initOnFirstEvent(event)
        TJManager.getInstance().event(context, event, eventName)
    }

    override fun getLoginNoticeConfig() {
        CoreManager.getInstance().getLoginNoticeConfig()
    }

    override fun openFeedback(qq: String, account: String) {
         CoreManager.getInstance().openFeedback(qq, account)
    }

    /**
     * The String-id form of getDefaultFeeItem, with "" when the fee info or item is missing.
     */
    override fun getDefaultFeeItem(pointIdStr: String): String {
        val info = PayManager.getInstance().getDefaultFeeInfo()
        return info?.getFeeItem(pointIdStr)?.getJsonString() ?: ""
    }

    override fun getFeeItemByTypeAndId(channel: Int, pointIdStr: String): String {
        val info = PayManager.getInstance().getFeeInfo(channel)
        return info?.getFeeItem(pointIdStr)?.getJsonString() ?: ""
    }

    override fun TJCustomEvent(eventId: String, params: HashMap<String, String>) {
        initOnFirstEvent(eventId)
        TJManager.getInstance().event(context,eventId, params)
    }

    override fun gameSystemLogin(
        type: Int,
        userId: String?,
        nickName: String?,
        avatarUrl: String?,
        token: String?,
        gender: Int,
        authType: Int,
        status: Int,
        errorCode: Int,
        jsonParams: String?,
        uidToken: String?,
        uid: String?,
        ext3: String?
    ) {
       if (ConfigVigame.getInstance().isCopyright()) {
           val lid = MMKVUtils.getString(StringDecoder.decode(90, byteArrayOf()), "")
           CoreManager.getInstance().gameSystemLogin(type, userId, nickName, avatarUrl, token, gender, authType, status, errorCode, jsonParams, lid, uid, ext3)
       } else {
           CoreManager.getInstance().gameSystemLogin(type, userId, nickName, avatarUrl, token, gender, authType, status, errorCode, jsonParams, uidToken, uid, ext3)
       }
    }

}
