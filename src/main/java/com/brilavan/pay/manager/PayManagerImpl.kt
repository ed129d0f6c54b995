/*
 * Singleton that routes payment orders to pay agents and passes the results to registered
 * callbacks. At application start, applicationAttachBaseContext runs first, then
 * applicationOnCreate, which also registers a lifecycle relay. init then initialises the pay
 * agents and should run before pay, because only inited agents can be chosen. pay picks an agent,
 * stamps the order and hands it to that agent along with the activity last recorded by the
 * lifecycle methods. Results come back through onPayFinish and onGotInventoryFinish.
 */
package com.brilavan.pay.manager

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.pay.common.PayComManager
import com.brilavan.pay.gp.GpAgent
import com.brilavan.pay.gp.GpApplicationAgent
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The pay core: holds the pay channels (application agents and pay agents), hands them the start and
 * the activity lifecycle, gives each order a trade id and its agent, and tells the results to the
 * registered callbacks.
 */
class PayManagerImpl private constructor() {
    /**
     * Both agent lists are fixed at construction with one entry each. The lookups below take the
     * first match, so list order decides which agent serves a given pay type.
     */
    private val applicationAgents: List<BasePayApplicationAgent> = listOf(GpApplicationAgent())
    private val payAgents: List<BasePayAgent> = listOf(GpAgent())
    /**
     * Copy-on-write lists let callbacks be added while another thread is dispatching a result.
     * addIfAbsent registers a given callback only once.
     */
    private val payCallbacks = CopyOnWriteArrayList<PayCallback>()
    private val inventoryCallbacks = CopyOnWriteArrayList<PayCallback>()
    private val paySubCallbacks = CopyOnWriteArrayList<PaySubCallback>()
    private var tradeIdListener: TradeIdListener? = null
    private var onGameExitCallback: Runnable? = null
    private var openExitGameCallback: Runnable? = null
    private var certificationListener: CertificationListener? = null
    /**
     * Set on activity create and resume, and cleared when that same activity is destroyed. When it
     * is null, the market methods return false.
     */
    internal var activity: Activity? = null

    /** The pay type of the agent that took the last order (the default one before any). */
    var currentPayType: Int = -1
        get() = if (field == -1) getDefaultPayType() else field

    /**
     * onSuccess fires once the order has its trade id and before the agent pays; onFail fires when
     * no agent can take the order.
     */
    interface TradeIdListener {
        fun onSuccess(params: PayParams)
        fun onFail()
    }

    interface PayCallback {
        fun onPayFinish(params: PayParams)
    }

    interface PaySubCallback {
        fun onPaySubFinish(params: PayParams)
    }

    interface CertificationListener {
        fun onResult(certified: Boolean)
    }

    fun applicationAttachBaseContext(application: Application?, context: Context?) {
        for (agent in applicationAgents) {
            agent.attachBaseContext(application, context)
        }
    }

    fun applicationOnCreate(application: Application?) {
        for (agent in applicationAgents) {
            agent.onCreate(application)
        }
        application?.registerActivityLifecycleCallbacks(LifecycleRelay())
    }

    fun init(context: Context?) {
        for (agent in payAgents) {
            LogUtil.d(TAG, "agent " + agent.getPayType() + " inited " + agent.init(context))
        }
        ManagerService.payCommonService = PayComManager.getInstance()
        PayComManager.getInstance().initAuthCfg(false)
        // OrderManager is set up only when a context is given, but the agents are inited either
        // way.
        if (context != null) {
            OrderManager.getInstance().init(context)
        }
    }

    /**
     * Returns the first agent of that type whether or not it is inited, or null when no agent
     * matches.
     */
    fun getPayAgent(payType: Int): BasePayAgent? = payAgents.firstOrNull { it.getPayType() == payType }

    /** The pay type of the first agent that is inited, -1 when none is. */
    fun getDefaultPayType(): Int = payAgents.firstOrNull { it.isInited() }?.getPayType() ?: -1

    /** Gives the order a trade id and hands it to its agent (the default one when its type has none). */
    fun pay(params: PayParams) {
        // Example: for an order of type 5 with no inited agent of that type, the order falls back
        // to the default type's agent. If no agent is inited, the default type is -1, and the
        // second lookup succeeds only if some agent reports type -1.
        val agent = getPayAgent(params.payType)?.takeIf { it.isInited() } ?: getPayAgent(getDefaultPayType())
        if (agent == null) {
            LogUtil.e(TAG, "no pay agent for type " + params.payType)
            tradeIdListener?.onFail()
            // payResult 1 marks the failure for the result callbacks; this path sets no trade id.
            params.payResult = 1
            onPayFinish(params)
            return
        }
        // A random UUID with its dashes removed gives a 32-character hex id, new on every call,
        // even if the same params are paid again.
        params.tradeId = UUID.randomUUID().toString().replace("-", "")
        // Overwritten with the chosen agent's type, so after a fallback the callbacks see the
        // channel actually used.
        params.payType = agent.getPayType()
        val item = agent.feeInfo?.getFeeItem(params.payId)
        // An empty code is filled from the fee table's code for payId, else payId itself, else an
        // empty string. For example, payId "p1" with no table entry gets code "p1".
        if (params.payCode.isEmpty()) {
            params.payCode = item?.code ?: params.payId ?: ""
        }
        // Only a null description is filled; an empty one is kept as is.
        if (params.payDesc == null) {
            params.payDesc = item?.desc
        }
        currentPayType = agent.getPayType()
        tradeIdListener?.onSuccess(params)
        agent.pay(activity, params)
    }

    /** The player's game info as the game last reported it, kept for the pay channels. */
    var userGameInfo: List<Any>? = null
        private set

    fun reportUserGameInfo(
        roleId: String, roleName: String, roleLevel: Int, serverId: String, serverName: String,
        userId: String, vipLevel: Int, power: Int, extra: String
    ) {
        // The nine values are stored in argument order, roleId first and extra last. Each call
        // replaces the previous list.
        userGameInfo = listOf(roleId, roleName, roleLevel, serverId, serverName, userId, vipLevel, power, extra)
        LogUtil.d(TAG, "user game info $userGameInfo")
    }

    fun setTradeIdListener(listener: TradeIdListener?) {
        tradeIdListener = listener
    }

    fun addPayResultCallback(callback: PayCallback) {
        payCallbacks.addIfAbsent(callback)
    }

    fun addInventoryCallback(callback: PayCallback) {
        inventoryCallbacks.addIfAbsent(callback)
    }

    fun addPaySubResultCallback(callback: PaySubCallback) {
        paySubCallbacks.addIfAbsent(callback)
    }

    fun onPayFinish(params: PayParams) {
        LogUtil.d(TAG, "pay finished " + params.tradeId + " result " + params.payResult + " " + params.reason)
        // Callbacks run on the caller's thread in registration order over a snapshot, so a
        // callback added during dispatch is not called for this result.
        for (callback in payCallbacks) {
            callback.onPayFinish(params)
        }
    }

    /** A paid order that was not delivered at pay time (restored purchase, replenished order). */
    fun onGotInventoryFinish(params: PayParams) {
        LogUtil.d(TAG, "inventory " + params.tradeId + " result " + params.payResult)
        for (callback in inventoryCallbacks) {
            callback.onPayFinish(params)
        }
    }

    fun activityOnCreate(activity: Activity?) {
        this.activity = activity
    }

    fun activityOnStart(activity: Activity?) {
    }

    fun activityOnResume(activity: Activity?) {
        // Resume also records the activity, so the activity in front becomes the pay target even
        // if another one was created later.
        this.activity = activity
        payAgents.filter { it.isInited() }.forEach { it.onResume(activity) }
    }

    fun activityOnPause(activity: Activity?) {
        payAgents.filter { it.isInited() }.forEach { it.onPause(activity) }
    }

    fun activityOnNewIntent(activity: Activity?, intent: Intent?) {
    }

    fun activityOnDestroy(activity: Activity?) {
        payAgents.filter { it.isInited() }.forEach { it.onDestroy(activity) }
        // Cleared only when the destroyed activity is the one held, so destroying a background
        // activity keeps the current one.
        if (this.activity === activity) {
            this.activity = null
        }
    }

    fun activityOnActivityResult(activity: Activity?, reqCode: Int, resCode: Int, data: Intent?) {
    }

    /** No pay channel here has an exit page of its own: the game's exit callbacks run at once. */
    fun openExitGame() {
        // The open-exit callback runs before the game-exit one, and either may be unset.
        openExitGameCallback?.run()
        onGameExitCallback?.run()
    }

    fun setOnGameExitCallback(callback: Runnable) {
        onGameExitCallback = callback
    }

    fun setOpenExitGameCallback(callback: Runnable) {
        openExitGameCallback = callback
    }

    fun isExitGame(): Boolean = false

    fun isMoreGame(): Boolean = false

    fun openMoreGame() {
    }

    fun openAppraise(): Boolean {
        val context = activity ?: return false
        return openMarket(context.packageName)
    }

    /** Opens the app's page in the store. */
    fun openMarket(packageName: String): Boolean {
        val context = activity ?: return false
        // Returns false when no app handles the market: scheme; any other exception propagates to
        // the caller.
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /** No pay channel here certifies real names: the listener is told "not certified". */
    fun openCertification(listener: CertificationListener?) {
        (listener ?: certificationListener)?.onResult(false)
    }

    fun isCertificationed(): Boolean = false

    fun setCCertificationListener(listener: CertificationListener?) {
        certificationListener = listener
    }

    /** Hands the activity lifecycle to PayManager. */
    private class LifecycleRelay : Application.ActivityLifecycleCallbacks {
        /**
         * Each callback forwards to PayManager's method of the same name; stop and save-state
         * events are ignored.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
            PayManager.getInstance().activityOnCreate(activity)

        override fun onActivityStarted(activity: Activity) = PayManager.getInstance().activityOnStart(activity)

        override fun onActivityResumed(activity: Activity) = PayManager.getInstance().activityOnResume(activity)

        override fun onActivityPaused(activity: Activity) = PayManager.getInstance().activityOnPause(activity)

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) = PayManager.getInstance().activityOnDestroy(activity)
    }

    companion object {
        private const val TAG = "PayManagerImpl"
        private val instance = PayManagerImpl()

        @JvmStatic
        fun getInstance(): PayManagerImpl = instance
    }
}
