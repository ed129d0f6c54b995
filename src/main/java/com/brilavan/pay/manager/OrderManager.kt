/*
 * Keeps the local and server-side bookkeeping for paid orders and delivers ("consumes") orders
 * that have been paid but not yet delivered. An in-memory map holds a pay state per order id,
 * channel order records sit in per-channel lists, and order ids and channel strings are also kept
 * in MMKV as separator-joined strings. Server calls follow one pattern: a parameter map is signed
 * with PayManagerUtils.map2sign, the signature is added, the result is Base64-encoded, and it is
 * sent to a host URL. Replenishment starts from init() or scheduleReplenish() and flows through
 * startAutoConsume(), which picks a task by Unity version. Consume results reach every listener
 * registered through addConsumeResultListener.
 */
package com.brilavan.pay.manager

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.brilavan.core.common.GlobalHandler
import com.brilavan.core.common.net.HttpClient
import com.brilavan.core.common.net.HttpClientManager
import com.brilavan.core.common.net.HttpResponse
import com.brilavan.core.common.utils.Base64Util
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.MMKVUtils
import com.brilavan.core.common.utils.SPUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.config.ConfigVigame
import com.brilavan.pay.bean.ChannelOrderConsumeInfo
import com.brilavan.pay.bean.ChannelOrderType
import com.brilavan.pay.bean.OrderConsumeResult
import com.brilavan.pay.bean.OrderPayState
import com.brilavan.pay.bean.UnshippedOrder
import com.brilavan.pay.callback.ConsumeCallback
import com.brilavan.pay.callback.PaySubQueryCallback
import com.brilavan.tj.TJManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * A single instance is shared through getInstance(), so all state below is process-wide. Several
 * methods run on worker threads and others on the main looper, so fields may be read from more
 * than one thread.
 */
open class OrderManager {
    /**
     * Set to true only by startAutoConsume(byUser = true); nothing in this class sets it back to
     * false. scheduleReplenish() schedules a second replenish only while it is true.
     */
    private var replenishing = false

    /**
     * Holds the most recent dialog returned by createDiscountDialog; it is replaced on every
     * successful call.
     */
    @JvmField
    internal var discountDialog: DiscountDailog? = null

    // 支付次数
    private var payCount = 0

    /** Unity版本 */
    private var unityVersion = 0

    /** 订单id */
    private var currentOrderId: String? = null

    /** 防重复支付 */
    @Volatile
    private var orderPayDuplicate: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    /** 消耗成功监听 */
    @Volatile
    @JvmField
    internal var m_consumeSucListener: ConsumeSuccessListener? = null

    /** 消耗回调 */
    private val m_consumeResultListeners = ArrayList<ConsumeCallback>()

    /** 渠道订单 */
    private val m_channelOrderConsumeInfos = ConcurrentHashMap<String, MutableList<ChannelOrderConsumeInfo>>()

    /**
     * Called once per finished payment attempt. A follow-up replenish is scheduled only when all
     * three hold: a pending pay count, a current pay type of 10 or 11, and replenishing already
     * set. For example, with payCount 1, pay type 11 and replenishing true, a replenish is posted
     * 2.5 s later on the main looper and payCount drops to 0.
     */
    protected fun scheduleReplenish() {
        LogUtil.d(
            e.a_2.a(20, byteArrayOf()),
            kotlin.jvm.internal.m_2.b(124, byteArrayOf()) + payCount
        )
        if (payCount > 0) {
            val payType = PayManagerImpl.getInstance().currentPayType
            if (11 == payType || 10 == payType) {
                // When no user-started replenish has happened, this branch only logs, and the
                // count is still decremented below.
                if (!replenishing) {
                    LogUtil.d(
                        kotlin.jvm.internal.m_2.b(161, byteArrayOf()),
                        e.a_2.a(48, byteArrayOf())
                    )
                } else {
                    // The delay runs on the main looper; the posted replenish passes byUser =
                    // false, so it does not change replenishing again.
                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                        replenishPayOrderAgain(this@OrderManager, null)
                    }, 2500)
                }
            }
            // The decrement happens for every pay type, including those that schedule nothing.
            payCount--
        }
    }

    fun incrementPayCnt() {
        payCount++
    }

    /**
     * 支付是否成功
     *
     * @param orderId 订单id
     * @return true or false
     */
    fun isArealdyPaySucc(orderId: String?): Boolean {
        // An empty or null id is never considered paid. Otherwise the stored state must be exactly
        // 2; a missing key also gives false.
        return if (TextUtils.isEmpty(orderId)) {
            false
        } else orderPayDuplicate.containsKey(orderId!!) && orderPayDuplicate[orderId] == 2
    }

    /**
     * 订单是否相等
     *
     * @param orderId   订单id
     * @param orderState 支付状态
     * @return true or false
     */
    fun equalOrder(orderId: String, orderState: Int): Boolean {
        // True only when the id is present and its stored state equals orderState; an unknown id
        // always gives false.
        return orderPayDuplicate.containsKey(orderId) && orderPayDuplicate[orderId] == orderState
    }

    /**
     * 修改订单状态
     *
     * @param orderId 订单id
     * @param state  支付状态
     */
    fun modifyOrderState(orderId: String?, @OrderPayState state: Int) {
        // Empty or null ids are ignored. A repeated call overwrites the earlier state instead of
        // keeping it.
        if (!TextUtils.isEmpty(orderId)) {
            orderPayDuplicate[orderId!!] = state
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    fun init(context: Context) {
        // Must run before isNewUnityVer is read, or the version stays 0 and the new-version path
        // is taken.
        unityVersion = PayManagerUtils.parserUnityVersion(context)
        if (unityVersion <= 0) {
            LogUtil.e(e.a_2.a(150, byteArrayOf()), kotlin.jvm.internal.m_2.b(5, byteArrayOf()))
        }
        // New-version clients return here, so no replenish is scheduled automatically at startup.
        if (isNewUnityVer) {
            return
        }
        // Default delay of 2000 ms. The config value overrides it only when Integer.valueOf parses
        // it; a non-numeric value is silently ignored and the default stays.
        var delayTime = 2000
        val strDelay: String? = ConfigVigame.getInstance().getValue(e.a_2.a(179, byteArrayOf()))
        if (!TextUtils.isEmpty(strDelay)) {
            try {
                delayTime = Integer.valueOf(strDelay)
            } catch (ignored: Exception) {
            }
        }
        // Runs through GlobalHandler after the delay and replenishes with byUser = false.
        GlobalHandler.getInstance().postDelayed(Runnable {
            replenishPayOrderAgain(this@OrderManager, null)
        }, delayTime.toLong())
    }

    /**
     * 是否已经是新版本补给
     *
     * @return true or false
     */
    val isNewUnityVer: Boolean
        get() {
            val version = unityVersion
            // The old version is the range 1 to 204. For example, 204 gives false; 205, 300, 0 and
            // -1 all give true. So a failed version parse (0 or below) is treated as the new
            // version.
            val isNew = !(version < 205 && version > 0)
            val builder = StringBuilder()
                .append(kotlin.jvm.internal.m_2.b(239, byteArrayOf())).append(unityVersion)
            LogUtil.d(
                kotlin.jvm.internal.m_2.b(139, byteArrayOf()),
                G0.a_2.c(26, byteArrayOf(), builder, isNew)
            )
            return isNew
        }

    /**
     * Entry point for a replenish requested by the caller; passing byUser = true also arms the
     * delayed retry in scheduleReplenish.
     */
    fun replenishmentPayOrder() {
        startAutoConsume(true, null)
    }

    /**
     * 消耗结果回调
     *
     */
    interface ConsumeSuccessListener {
        /**
         * 消耗结果
         *
         * @param orderConsumeResult 消耗结果
         * @param processingOrder    对应的订单
         */
        fun onConsumeSuccess(orderConsumeResult: OrderConsumeResult, processingOrder: UnshippedOrder?)
    }

    /**
     * 回调监听
     *
     */
    interface NetPayCallback {
        /**
         * 支付完成
         *
         * @param payParams 信息
         */
        fun onPayFinish(payParams: PayParams)
    }

    internal interface OrderListener

    /**
     * Chooses between two tasks on a new thread. New-version clients always run ConsumeAllTask
     * with the callback directly. Old-version clients run AutoConsumeTask, wrapped with
     * AutoConsumeListener, only when PayManagerUtils.isOpenAutoConsume allows it. Otherwise the
     * method returns without calling the callback.
     */
    fun startAutoConsume(byUser: Boolean, callback: ConsumeAllCallback?) {
        if (byUser) {
            replenishing = true
        }

        if (isNewUnityVer) {
            Thread(ConsumeAllTask(this, callback)).start()
        } else {
            if (!PayManagerUtils.isOpenAutoConsume) {
                return
            }
            val resultListener = AutoConsumeListener(callback)
            LogUtil.d(
                kotlin.jvm.internal.m_2.b(226, byteArrayOf()),
                kotlin.jvm.internal.m_2.b(126, byteArrayOf())
            )
            Thread(AutoConsumeTask(this, resultListener)).start()
        }
    }

    /**
     * 注册消耗成功监听
     *
     * @param listener 回调
     */
    fun addConsumeSuccessListener(listener: ConsumeSuccessListener?) {
        // Only one success listener is kept: each call replaces the previous one, and passing null
        // clears it.
        m_consumeSucListener = listener
    }

    /**
     * 注册消耗订单监听
     *
     * @param listener 回调
     */
    fun addConsumeResultListener(listener: ConsumeCallback?) {
        // Null and already-registered listeners are skipped, so a listener is notified at most
        // once per consume.
        if (listener != null && !m_consumeResultListeners.contains(listener)) {
            m_consumeResultListeners.add(listener)
        }
    }

    /**
     * 获取支付渠道订单信息
     *
     * @param channelCode  渠道编号
     * @param orderNumber  订单
     * @return ChannelOrderConsumeInfo
     */
    fun getChannelOrderConsumeInfo(
        @ChannelOrderType channelCode: String?,
        orderNumber: String?
    ): ChannelOrderConsumeInfo? {
        // A null or empty channel code or order number returns null without touching the map.
        if (TextUtils.isEmpty(channelCode) || orderNumber == null || TextUtils.isEmpty(orderNumber)) {
            return null
        }
        val channelOrderConsumeInfos: List<ChannelOrderConsumeInfo>? = m_channelOrderConsumeInfos[channelCode!!]
        if (channelOrderConsumeInfos != null && !channelOrderConsumeInfos.isEmpty()) {
            for (item in channelOrderConsumeInfos) {
                // Matching is by cpOrderNumber, while removeChannelOrderConsumeInfo matches by
                // channelOrderNumber. One record can be found by one id and removed by the other.
                if (item.cpOrderNumber != null && item.cpOrderNumber == orderNumber) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * 添加订单渠道消耗信息
     *
     * @param channelCode           渠道编号
     * @param channelOrderConsumeInfo 订单消耗信息
     */
    fun addChannelOrderConsumeInfo(
        @ChannelOrderType channelCode: String?,
        channelOrderConsumeInfo: ChannelOrderConsumeInfo?
    ) {
        // Ignored when the channel code is empty or the record is null.
        if (!TextUtils.isEmpty(channelCode) && channelOrderConsumeInfo != null) {
            var list = m_channelOrderConsumeInfos[channelCode!!]
            LogUtil.d(
                kotlin.jvm.internal.m_2.b(18, byteArrayOf()),
                kotlin.jvm.internal.m_2.b(220, byteArrayOf()) + list
            )
            // The first record for a channel creates the list. Later records are added only when
            // no equal() record is already present.
            if (list == null) {
                list = ArrayList()
                list.add(channelOrderConsumeInfo)
            } else {
                if (!list.contains(channelOrderConsumeInfo)) {
                    list.add(channelOrderConsumeInfo)
                }
            }
            // Writes the same list back; only a new list actually changes the map here.
            m_channelOrderConsumeInfos[channelCode] = list
        }
    }

    /**
     * 删除订单渠道消耗信息
     *
     * @param channelCode        渠道编号
     * @param channelOrderNumber 渠道订单号
     */
    fun removeChannelOrderConsumeInfo(
        @ChannelOrderType channelCode: String?,
        channelOrderNumber: String?
    ) {
        // Only the first record whose channelOrderNumber matches is removed; the loop stops right
        // after the remove, so iteration does not continue over the changed list.
        if (!TextUtils.isEmpty(channelCode) && channelOrderNumber != null && !TextUtils.isEmpty(channelOrderNumber)) {
            val list: MutableList<ChannelOrderConsumeInfo>? = m_channelOrderConsumeInfos[channelCode!!]
            if (list != null && !list.isEmpty()) {
                for (temp in list) {
                    if (temp.channelOrderNumber != null && temp.channelOrderNumber == channelOrderNumber) {
                        list.remove(temp)
                        break
                    }
                }
                // The list is emptied in place but stays in the map even when it becomes empty.
                if (m_channelOrderConsumeInfos.containsKey(channelCode)) {
                    m_channelOrderConsumeInfos[channelCode] = list
                }
            }
        }
    }

    /**
     * 追加本地订单状态
     *
     * @param key     存储key
     * @param orderId 订单id
     */
    fun appendeLocalOrderState(key: String?, orderId: String?) {
        // Each id is stored followed by a separator, so the MMKV value grows as id, separator, id,
        // separator, and so on. Duplicates are not filtered, so appending the same id twice stores
        // it twice.
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        val stored = MMKVUtils.getString(key, "")
        MMKVUtils.putString(
            key,
            StringBuilder(stored).append(orderId).append(kotlin.jvm.internal.m_2.b(204, byteArrayOf())).toString()
        )
    }

    /**
     * 本地订单状态是否存在
     *
     * @param key     存储key
     * @param orderId 订单id
     * @return true or false
     */
    fun existLocalOrderState(key: String?, orderId: String?): Boolean {
        if (TextUtils.isEmpty(orderId)) {
            return false
        }
        val stored = MMKVUtils.getString(key, "")
        if (TextUtils.isEmpty(stored)) {
            return false
        }
        // A plain substring test on the whole stored string, without splitting on the separator.
        return stored.contains(orderId!!)
    }

    fun removeLocalOrder(orderId: String?, otherOrderId: String?) {
        // Falls back to otherOrderId when orderId is empty. If both are empty,
        // removeLocalOrderState returns without changing anything.
        val target = if (TextUtils.isEmpty(orderId)) otherOrderId else orderId
        removeLocalOrderState(e.a_2.a(89, byteArrayOf()), target)
    }

    /**
     * 删除本地订单状态
     *
     * @param key     存储key
     * @param orderId 订单id
     */
    fun removeLocalOrderState(key: String?, orderId: String?) {
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        // An empty or missing stored value leaves storage untouched.
        val stored = MMKVUtils.getString(key, "")
        if (TextUtils.isEmpty(stored)) {
            return
        }
        // 按正则替换首个匹配项
        MMKVUtils.putString(
            key,
            stored.replaceFirst(
                P0.a_2.m(orderId).append(kotlin.jvm.internal.m_2.b(61, byteArrayOf())).toString().toRegex(),
                ""
            )
        )
    }

    /**
     * 获取渠道订单信息列表
     *
     * @param channelCode 渠道编号
     * @return List
     */
    fun getChannelOrderInfoAsList(@ChannelOrderType channelCode: String?): List<String>? {
        // Returns null for a null code, an empty stored value, or a value with no items. Otherwise
        // it returns a fixed-size list from Arrays.asList, which cannot have elements added or
        // removed.
        if (channelCode == null) {
            return null
        }
        val stored = MMKVUtils.getString(channelCode, "")
        if (stored != null && !TextUtils.isEmpty(stored)) {
            // dropLastWhile removes the empty piece left after the trailing separator. For
            // example, two stored items each followed by the separator split into exactly those
            // two items.
            val items = stored.split(e.a_2.a(134, byteArrayOf()).toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (items.isNotEmpty()) {
                return Arrays.asList(*items)
            }
        }
        return null
    }

    /**
     * 追加保存渠道订单信息
     *
     * @param channelCode 渠道编号
     * @param orderInfo   订单信息
     */
    fun saveChannelOrderInfoAsAppend(@ChannelOrderType channelCode: String?, orderInfo: String?) {
        // A null code, a null value or a whitespace-only value is ignored. The value is stored
        // untrimmed, so surrounding spaces are kept.
        if (channelCode != null && orderInfo != null && !TextUtils.isEmpty(orderInfo.trim())) {
            val orderInfoList = getChannelOrderInfoAsList(channelCode)
            val saved: String
            // The string is rebuilt with every existing non-empty item except an equal copy of
            // orderInfo, and orderInfo is then appended last. For example, existing items A, B, C
            // and saving B gives A, C, B, so re-saving moves an item to the end instead of
            // duplicating it.
            if (orderInfoList != null && !orderInfoList.isEmpty()) {
                val builder = StringBuilder()
                for (item in orderInfoList) {
                    if (!TextUtils.isEmpty(item) && item != orderInfo) {
                        builder.append(item)
                        builder.append(kotlin.jvm.internal.m_2.b(40, byteArrayOf()))
                    }
                }
                builder.append(orderInfo)
                builder.append(kotlin.jvm.internal.m_2.b(45, byteArrayOf()))
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(241, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(172, byteArrayOf()) + builder.toString()
                )
                saved = builder.toString()
            } else {
                // With nothing stored yet, the value is just orderInfo followed by the separator.
                saved = orderInfo + e.a_2.a(74, byteArrayOf())
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(86, byteArrayOf()),
                    S0.a_2.e(46, byteArrayOf(), StringBuilder(), saved)
                )
            }
            // The channel code itself is the MMKV key, so it shares the key space with any other
            // MMKV entries.
            MMKVUtils.putString(channelCode, saved)
        }
    }

    /**
     * 删除渠道订单信息
     *
     * @param channelCode 渠道编号
     * @param orderInfo   订单信息
     */
    fun deleteChannelOrderInfo(@ChannelOrderType channelCode: String?, orderInfo: String?) {
        if (channelCode != null && orderInfo != null && !TextUtils.isEmpty(orderInfo.trim())) {
            val orderInfoList = getChannelOrderInfoAsList(channelCode)
            // If nothing is stored, storage is left alone. If every item equals orderInfo, an
            // empty string is written.
            if (orderInfoList != null && !orderInfoList.isEmpty()) {
                val builder = StringBuilder()
                for (item in orderInfoList) {
                    // Every equal copy is dropped, not only the first one.
                    if (item == orderInfo) {
                        continue
                    }
                    builder.append(item)
                    builder.append(e.a_2.a(34, byteArrayOf()))
                }
                LogUtil.d(
                    e.a_2.a(61, byteArrayOf()),
                    e.a_2.a(215, byteArrayOf()) + builder.toString()
                )
                MMKVUtils.putString(channelCode, builder.toString())
            }
        }
    }

    /**
     * 创建折扣对话框
     *
     * @param payParams 信息
     * @return 折扣对象
     */
    fun createDiscountDialog(payParams: PayParams, listener: NetPayCallback?): DiscountDailog? {
        // The dialog is built from the CoreManager context. Its buttons are found by resource name
        // in the package from Utils.get_package_name(), so the ids must exist in the host app's
        // resources.
        val context: Context = CoreManager.getInstance().context
        val dailog = DiscountDailog(context, payParams.payPrice, payParams.payDesc)
        dailog.setCancelable(false)
        dailog.setTitle(kotlin.jvm.internal.m_2.b(181, f.a_2.a(byteArrayOf())))
        // Without a window no views can be looked up, so null is returned and discountDialog keeps
        // its previous value.
        if (dailog.window == null) {
            return null
        }

        val res: Resources = context.resources
        val clickView: ImageView? = dailog.window!!.findViewById<ImageView>(
            res.getIdentifier(
                kotlin.jvm.internal.m_2.b(202, f.a_2.a(byteArrayOf())),
                kotlin.jvm.internal.m_2.b(138, f.a_2.a(byteArrayOf())), Utils.get_package_name()
            )
        )
        // When the main button is missing, two other views are tried. Both get one shared listener
        // that reports the payment finished, notifies the callback and dismisses the dialog; a
        // view that is also missing is skipped.
        if (null == clickView) {
            val fallbackView1: ImageView? = dailog.window!!.findViewById<ImageView>(
                res.getIdentifier(
                    kotlin.jvm.internal.m_2.b(59, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(247, byteArrayOf()), Utils.get_package_name()
                )
            )
            val fallbackView2: ImageView? = dailog.window!!.findViewById<ImageView>(
                res.getIdentifier(
                    kotlin.jvm.internal.m_2.b(242, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(19, byteArrayOf()), Utils.get_package_name()
                )
            )
            LogUtil.e(
                kotlin.jvm.internal.m_2.b(78, f.a_2.a(byteArrayOf())),
                kotlin.jvm.internal.m_2.b(113, byteArrayOf())
            )
            val discountClickListener = View.OnClickListener {
                reportPayFinished(this@OrderManager, payParams)
                listener?.onPayFinish(payParams)
                dailog.dismiss()
            }
            fallbackView1?.setOnClickListener(discountClickListener)
            fallbackView2?.setOnClickListener(discountClickListener)
        } else {
            // The main button goes through DiscountClickListener, which sends an event, marks the
            // result, dismisses and then notifies. In the fallback path the callback runs before
            // the dismiss.
            clickView.setOnClickListener(DiscountClickListener(context, payParams, dailog, listener))
        }
        dailog.setGiftPercent(payParams.giftCoinPercent)
        // Stored only after the listeners and gift percent are set, so the field never holds a
        // half-built dialog.
        discountDialog = dailog

        return dailog
    }

    /** 获取当前订单信息  */
    fun getCurrentOrderId(): String? {
        return currentOrderId
    }

    /** 根据用户下单信息查询到的所有没有发货的订单  */
    fun queryUnshippedOrder(): List<UnshippedOrder>? {
        // Builds the signed query for this device: app id, device id and a Unix time in seconds.
        // The signature is computed over the map before it is added to the JSON.
        var signEncode = ""
        try {
            val mapParm: MutableMap<String, Any?> = HashMap()
            mapParm[kotlin.jvm.internal.m_2.b(251, f.a_2.a(byteArrayOf()))] = Utils.get_appid()
            mapParm[kotlin.jvm.internal.m_2.b(117, byteArrayOf())] = PayManagerUtils.getDeviceId()
            mapParm[kotlin.jvm.internal.m_2.b(138, f.a_2.a(byteArrayOf()))] = "" + System.currentTimeMillis() / 1000
            val sign = PayManagerUtils.map2sign(mapParm)
            val `object` = JSONObject(mapParm)
            `object`.put(kotlin.jvm.internal.m_2.b(227, byteArrayOf()), sign)
            val signData = `object`.toString()
            signEncode = Base64Util.encode(signData)
            LogUtil.d(
                kotlin.jvm.internal.m_2.b(193, byteArrayOf()),
                kotlin.jvm.internal.m_2.b(74, f.a_2.a(byteArrayOf())) + signEncode
            )
        } catch (ex: Exception) {
            LogUtil.d(
                kotlin.jvm.internal.m_2.b(100, byteArrayOf()),
                kotlin.jvm.internal.m_2.b(175, byteArrayOf()) + ex.toString()
            )
            // On failure an empty string is still passed on, so the request is sent with no
            // parameter payload.
            signEncode = ""
        }
        return queryUnshippedOrderWith(signEncode)
    }

    /**
     * 查询
     *
     * @param signEncode 签名参数串
     * @return List
     */
    private fun queryUnshippedOrderWith(signEncode: String): List<UnshippedOrder>? {
        // The encoded parameters go into the URL, and the POST body is empty. The result of
        // postDataSync is used directly, so the caller waits for the request to finish.
        val postUrl = StringBuilder(
            Utils.getHostUrl(
                kotlin.jvm.internal.m_2.b(238, f.a_2.a(byteArrayOf())),
                kotlin.jvm.internal.m_2.b(196, f.a_2.a(byteArrayOf()))
            )
        )
        val url = S0.a_2.e(95, byteArrayOf(), postUrl, signEncode)
        LogUtil.d(
            kotlin.jvm.internal.m_2.b(221, byteArrayOf()),
            S0.a_2.e(144, byteArrayOf(), StringBuilder(), url)
        )
        // A missing response, a non-200 HTTP code or an empty body each give null, so a null
        // return does not say which of these happened.
        val response = HttpClientManager.getInstance().postDataSync(url, "")
            ?: return null
        val code = response.code
        A1.g.l(byteArrayOf(), 71, kotlin.jvm.internal.m_2.b(228, byteArrayOf()) + response.toString())
        if (code != 200) {
            return null
        }
        val data = response.body
        LogUtil.d(
            kotlin.jvm.internal.m_2.b(242, f.a_2.a(byteArrayOf())),
            Q0.a_2.n(byteArrayOf(), 74, StringBuilder(), data)
        )
        if (TextUtils.isEmpty(data)) {
            LogUtil.d(
                kotlin.jvm.internal.m_2.b(89, f.a_2.a(byteArrayOf())),
                kotlin.jvm.internal.m_2.b(184, byteArrayOf())
            )
            return null
        }
        // The server's own code inside the JSON is checked separately by parseUnshippedOrders.
        return parseUnshippedOrders(data.toString())
    }

    /**
     * 查询订单支付结果
     *
     * @param orderId 订单id
     * @return 返回内容
     */
    fun queryOrderPayResult(orderId: String?): String? {
        // An empty order id gives null without any network call. A signing or encoding exception
        // yields an empty string, which also gives null below.
        val params: String?
        if (TextUtils.isEmpty(orderId)) {
            params = null
        } else {
            params = try {
                val mapParm: MutableMap<String, Any?> = HashMap()
                mapParm[kotlin.jvm.internal.m_2.b(111, byteArrayOf())] = Utils.get_appid()
                mapParm[e.a_2.a(126, byteArrayOf())] = orderId
                // Seconds, not milliseconds, as in the other signed requests except
                // queryAliPaySubResult.
                mapParm[e.a_2.a(210, byteArrayOf())] = "" + System.currentTimeMillis() / 1000
                val sign = PayManagerUtils.map2sign(mapParm)
                val `object` = JSONObject(mapParm)
                `object`.put(e.a_2.a(114, byteArrayOf()), sign)
                Base64Util.encode(`object`.toString())
            } catch (ex: Exception) {
                LogUtil.d(e.a_2.a(168, byteArrayOf()), e.a_2.a(214, byteArrayOf()) + ex.toString())
                ""
            }
        }
        if (TextUtils.isEmpty(params)) {
            return null
        }
        val postUrl = StringBuilder(
            Utils.getHostUrl(
                kotlin.jvm.internal.m_2.b(45, byteArrayOf()),
                e.a_2.a(245, byteArrayOf())
            )
        )
        val url = A1.g.c(59, byteArrayOf(), postUrl, params)
        // Returns the raw response body, or null on a missing response, a non-200 code or an empty
        // body; the body is not parsed here.
        val response: HttpResponse = HttpClientManager.getInstance().postDataSync(url, "")
            ?: return null
        if (response.code != 200) {
            return null
        }
        var body: String? = response.body
        if (TextUtils.isEmpty(body)) {
            LogUtil.d(e.a_2.a(42, byteArrayOf()), kotlin.jvm.internal.m_2.b(154, byteArrayOf()))
            body = null
        }
        return body
    }

    /**
     * 在子线程中查询订单支付结果并等待返回
     *
     * @param orderId 订单id
     * @return 返回内容
     */
    fun queryOrderPayResultInTreadSync(orderId: String?): String? {
        // The work runs on a new thread, but the caller still waits on the latch, so the calling
        // thread is held for the whole request. The one-element array lets the lambda pass its
        // result out; countDown/await makes the write visible to the waiting thread.
        val latch = CountDownLatch(1)
        val result = arrayOfNulls<String>(1)
        Thread {
            result[0] = queryOrderPayResult(orderId)
            latch.countDown()
        }.start()
        try {
            // If the waiting thread is interrupted, the wait ends early and result[0] may still be
            // null even if the request later succeeds.
            latch.await()
        } catch (ignored: InterruptedException) {
        }
        LogUtil.d(e.a_2.a(49, byteArrayOf()), kotlin.jvm.internal.m_2.b(55, byteArrayOf()) + result[0])
        return result[0]
    }

    /**
     * 查询支付宝订阅结果
     *
     * @param queryId  查询id，为空时使用androidId
     * @param callback 回调
     */
    fun queryAliPaySubResult(queryId: String?, callback: PaySubQueryCallback?) {
        // An empty queryId falls back to the Android id, so the query is per device unless an id
        // is given.
        val id = if (TextUtils.isEmpty(queryId)) Utils.get_androidid() else queryId
        val hostUrl = Utils.getHostUrl(
            kotlin.jvm.internal.m_2.b(105, f.a_2.a(byteArrayOf())),
            kotlin.jvm.internal.m_2.b(54, byteArrayOf())
        )
        val mapParm = HashMap<String, String?>()
        mapParm[kotlin.jvm.internal.m_2.b(251, f.a_2.a(byteArrayOf()))] = Utils.get_appid()
        // This request uses a millisecond timestamp, unlike the second-based ones above.
        mapParm[kotlin.jvm.internal.m_2.b(181, byteArrayOf())] = "" + System.currentTimeMillis()
        mapParm[kotlin.jvm.internal.m_2.b(252, f.a_2.a(byteArrayOf()))] = id
        mapParm[kotlin.jvm.internal.m_2.b(211, byteArrayOf())] = kotlin.jvm.internal.m_2.b(134, byteArrayOf())
        val sign = PayManagerUtils.map2sign(mapParm)
        val `object` = JSONObject(mapParm as Map<*, *>)
        try {
            `object`.put(kotlin.jvm.internal.m_2.b(22, byteArrayOf()), sign)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
        val data = `object`.toString()
        LogUtil.d(
            kotlin.jvm.internal.m_2.b(136, f.a_2.a(byteArrayOf())),
            S0.a_2.e(77, byteArrayOf(), StringBuilder(), data)
        )
        // The payload is Base64-encoded and then URL-encoded, because it is sent as a GET query
        // parameter, not in a POST URL built like the others.
        var encoded = Base64Util.encode(data)
        try {
            encoded = URLEncoder.encode(encoded, kotlin.jvm.internal.m_2.b(89, byteArrayOf()))
        } catch (ex: UnsupportedEncodingException) {
            A1.g.l(byteArrayOf(), 207, kotlin.jvm.internal.m_2.b(249, f.a_2.a(byteArrayOf())) + ex.toString())
            postSubQueryResult(callback, this, kotlin.jvm.internal.m_2.b(97, byteArrayOf()), false)
        }
        val urlBuilder = P0.a_2.m(hostUrl)
        val url = Q0.a_2.n(byteArrayOf(), 103, urlBuilder, encoded)
        LogUtil.d(
            kotlin.jvm.internal.m_2.b(86, byteArrayOf()),
            Q0.a_2.n(byteArrayOf(), 153, StringBuilder(), url)
        )
        // The network call runs on its own thread. Every outcome reaches the callback through
        // postSubQueryResult, which posts through HandlerUtil instead of calling back on this
        // worker thread.
        Thread {
            val body = HttpClient().get(url).body
            LogUtil.d(e.a_2.a(52, byteArrayOf()), S0.a_2.e(246, byteArrayOf(), StringBuilder(), body))
            // An empty body counts as failure.
            if (TextUtils.isEmpty(body)) {
                postSubQueryResult(callback, this@OrderManager, kotlin.jvm.internal.m_2.b(30, byteArrayOf()), false)
                return@Thread
            }
            try {
                val json = JSONObject(body)
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(70, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(104, byteArrayOf()) + json
                )
                // A JSON code other than 200 reports the server's message as failure. A missing
                // key throws JSONException and is handled as a parse failure.
                if (json.getInt(kotlin.jvm.internal.m_2.b(29, byteArrayOf())) != 200) {
                    postSubQueryResult(
                        callback, this@OrderManager,
                        json.getString(kotlin.jvm.internal.m_2.b(204, byteArrayOf())), false
                    )
                    return@Thread
                }
                // On success the callback gets the raw body string, not the parsed object.
                postSubQueryResult(callback, this@OrderManager, body, true)
            } catch (ex: JSONException) {
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(3, byteArrayOf()),
                    e.a_2.a(227, byteArrayOf()) + ex.message
                )
                postSubQueryResult(callback, this@OrderManager, kotlin.jvm.internal.m_2.b(208, byteArrayOf()), false)
            }
        }.start()
    }

    /**
     * 获取订单支付重复
     *
     * @return Map
     */
    fun getOrderPayDuplicate(): ConcurrentHashMap<String, Int> {
        // Returns the live map, so changes by callers are seen by isArealdyPaySucc and equalOrder.
        return orderPayDuplicate
    }

    /**
     * 设置当前订单号
     *
     * @param currentOrderId 订单id
     */
    fun setCurrentOrderId(currentOrderId: String?) {
        this.currentOrderId = currentOrderId
    }

    /**
     * 支付订单消耗
     *
     * @param orderId   订单id
     * @param consumeCallback
     */
    fun consumePayOrderInThread(orderId: String?, consumeCallback: ConsumeCallback?) {
        // Consumes one order on a new thread. Only result code 4021 triggers retries: up to 3
        // rounds, each after a 2 s sleep. For example, if the first retry succeeds, i is set to 0
        // and then decremented to -1, so the loop ends after about 2 s with the retry's result. If
        // all 3 rounds fail, about 6 s pass and the first result is kept.
        Thread {
            val needRetryOrders: MutableList<String?> =
                CopyOnWriteArrayList()
            var result: OrderConsumeResult? = consumePayOrderInternal(orderId)
            // The first attempt's result is kept unless a retry succeeds, so the callback gets the
            // original 4021 failure when retries run out.
            if (result != null && !result.isConsumeSuccess && result.resultCode == 4021) {
                LogUtil.d(e.a_2.a(21, byteArrayOf()), kotlin.jvm.internal.m_2.b(222, byteArrayOf()))
                needRetryOrders.add(orderId)
            }
            if (needRetryOrders.size > 0) {
                var i = 3
                while (i > 0 && !needRetryOrders.isEmpty()) {
                    LogUtil.d(
                        kotlin.jvm.internal.m_2.b(25, byteArrayOf()),
                        P0.a_2.g(229, byteArrayOf(), StringBuilder(), i)
                    )
                    try {
                        Thread.sleep(2000)
                    } catch (ex: InterruptedException) {
                        ex.printStackTrace()
                    }
                    // needRetryOrders is a CopyOnWriteArrayList, so removing inside this loop does
                    // not break the iteration.
                    for (orderNumber in needRetryOrders) {
                        val retryResult = consumePayOrderInternal(orderNumber)
                        if (!retryResult.isConsumeSuccess) {
                            continue
                        }
                        LogUtil.d(kotlin.jvm.internal.m_2.b(107, byteArrayOf()), e.a_2.a(163, byteArrayOf()))
                        needRetryOrders.remove(orderNumber)
                        i = 0
                        result = retryResult
                        break
                    }
                    i--
                }
            }
            // The callback's order is a fresh UnshippedOrder holding only the requested id. It
            // runs on this worker thread, after every listener has already been notified by each
            // consumePayOrderInternal call.
            if (consumeCallback != null) {
                val unshippedOrder = UnshippedOrder()
                unshippedOrder.orderId = (orderId)
                consumeCallback.onResult(result, unshippedOrder)
            }
        }.start()
    }

    /**
     * 支付订单消耗
     * thread
     *
     * @param orderId   订单id
     */
    fun consumePayOrderInternal(orderId: String?): OrderConsumeResult {
        // Blocking: it does a network call in the calling thread, so use it from a worker thread.
        // The log only records whether it was called on the main thread.
        LogUtil.d(
            kotlin.jvm.internal.m_2.b(207, f.a_2.a(byteArrayOf())),
            kotlin.jvm.internal.m_2.b(41, byteArrayOf()) + (if (PayManagerUtils.isMainThread)
                kotlin.jvm.internal.m_2.b(251, f.a_2.a(byteArrayOf()))
            else
                kotlin.jvm.internal.m_2.b(39, f.a_2.a(byteArrayOf())))
        )
        val orderConsumeResult: OrderConsumeResult
        // An empty id gives a failure result without a request, and that result still reaches
        // every registered listener below.
        if (TextUtils.isEmpty(orderId)) {
            orderConsumeResult = OrderConsumeResult.Builder()
                .setErrorMsg(kotlin.jvm.internal.m_2.b(47, byteArrayOf())).build()
        } else {
            //第一步：拼参数
            val signEncode = buildConsumeParams(orderId)
            //第二步：请求消耗接口
            val postUrl = StringBuilder(
                Utils.getHostUrl(
                    kotlin.jvm.internal.m_2.b(57, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(216, byteArrayOf())
                )
            )
            // Same parameter format as the other calls: the signed, Base64 payload goes in the
            // URL, and the POST body is empty.
            val url = Q0.a_2.n(byteArrayOf(), 217, postUrl, signEncode)
            LogUtil.d(
                kotlin.jvm.internal.m_2.b(200, f.a_2.a(byteArrayOf())),
                S0.a_2.e(163, byteArrayOf(), StringBuilder(), url)
            )
            val response: HttpResponse? = HttpClientManager.getInstance().postDataSync(url, "")

            if (response == null) {
                orderConsumeResult = OrderConsumeResult.Builder()
                    .setErrorMsg(kotlin.jvm.internal.m_2.b(34, f.a_2.a(byteArrayOf()))).build()
            } else {
                //第三步：判断返回码是否为200
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(210, f.a_2.a(byteArrayOf())),
                    kotlin.jvm.internal.m_2.b(227, byteArrayOf()) + response.toString()
                )
                val code = response.code
                // The HTTP code and the server's reply code are checked separately. Only HTTP 200
                // with a non-empty body is parsed.
                if (code == 200) {
                    val responseData = response.body
                    if (TextUtils.isEmpty(responseData)) {
                        LogUtil.d(
                            kotlin.jvm.internal.m_2.b(199, byteArrayOf()),
                            kotlin.jvm.internal.m_2.b(19, byteArrayOf())
                        )
                        orderConsumeResult = OrderConsumeResult.Builder()
                            .setErrorMsg(kotlin.jvm.internal.m_2.b(210, byteArrayOf())).build()
                    } else {
                        val responseStr = S0.a_2.e(152, byteArrayOf(), StringBuilder(), responseData)
                        A1.g.l(byteArrayOf(), 69, responseStr)
                        orderConsumeResult = try {
                            val jsonObject = JSONObject(responseData)
                            val replyCode = jsonObject.getString(kotlin.jvm.internal.m_2.b(72, f.a_2.a(byteArrayOf())))
                            val replyMsg = jsonObject.getString(kotlin.jvm.internal.m_2.b(164, byteArrayOf()))
                            // Success means the reply code equals one fixed string. Only then are
                            // the order id, result code 200 and the success flag set.
                            val isSuccess = TextUtils.equals(
                                kotlin.jvm.internal.m_2.b(107, f.a_2.a(byteArrayOf())), replyCode
                            )
                            val builder: OrderConsumeResult.Builder =
                                if (isSuccess) OrderConsumeResult.Builder().setOrderId(orderId).setResultCode(200)
                                    .setConsumeSuccess(true) else OrderConsumeResult.Builder().setErrorMsg(
                                    replyMsg
                                ).setResultCode(
                                    if (TextUtils.isEmpty(replyCode)) -1 else replyCode.toInt()
                                ).setConsumeSuccess(false)
                            builder.build()
                        } catch (ex: JSONException) {
                            OrderConsumeResult.Builder()
                                .setErrorMsg(kotlin.jvm.internal.m_2.b(174, f.a_2.a(byteArrayOf()))).build()
                        }
                    }
                } else {
                    // A non-200 HTTP response records that HTTP code and message as the result
                    // code and error, with success left at the builder's default.
                    orderConsumeResult = OrderConsumeResult.Builder().setErrorMsg(response.message).setResultCode(code).build()
                }
            }
        }
        //订单消耗完毕后回调给全部监听消耗的listener
        if (!m_consumeResultListeners.isEmpty()) {
            for (consumeResultListener in m_consumeResultListeners) {
                consumeResultListener.onResult(
                    orderConsumeResult, UnshippedOrder(
                        orderConsumeResult.orderId
                    )
                )
            }
        }
        return orderConsumeResult
    }

    /**
     * Matches the result code set on a successful consume in consumePayOrderInternal.
     */
    object OrderConsumeCode {
        /**
         * 消耗成功code码
         */
        const val CONSUME_SUCCESS = 200
    }

    /**
     * 当前监听点击
     *
     */
    private class DiscountClickListener(
        private val context: Context,
        private val payParams: PayParams,
        private val discountDlg: DiscountDailog,
        private val listener: NetPayCallback?
    ) : View.OnClickListener {
        /**
         * The event is sent only when order temp info exists. The pay result is set to 2, the
         * dialog dismissed and the callback notified whether or not the event was sent.
         */
        override fun onClick(view: View) {
            val hashMap = PayManager.getInstance().getOrderTempInfo()
            if (!hashMap.isNullOrEmpty()) {
                val payTempMap: MutableMap<String, Any?> = HashMap()
                payTempMap[e.a_2.a(168, byteArrayOf())] = Utils.get_appid()
                payTempMap[kotlin.jvm.internal.m_2.b(233, byteArrayOf())] = Utils.get_prjid()
                payTempMap[kotlin.jvm.internal.m_2.b(230, byteArrayOf())] =
                    hashMap[kotlin.jvm.internal.m_2.b(134, byteArrayOf())]
                payTempMap[e.a_2.a(187, byteArrayOf())] = hashMap[e.a_2.a(241, byteArrayOf())]
                payTempMap[e.a_2.a(206, byteArrayOf())] = hashMap[kotlin.jvm.internal.m_2.b(57, byteArrayOf())]
                payTempMap[kotlin.jvm.internal.m_2.b(144, byteArrayOf())] = hashMap[e.a_2.a(107, byteArrayOf())]
                payTempMap[e.a_2.a(220, byteArrayOf())] = hashMap[e.a_2.a(86, byteArrayOf())]
                payTempMap[e.a_2.a(224, byteArrayOf())] = hashMap[kotlin.jvm.internal.m_2.b(190, byteArrayOf())]
                // Custom fields in the temp info are parsed as JSON and merged last, so a custom
                // key with the same name overwrites a field set above. A parse failure is only
                // logged.
                val customStr = hashMap[e.a_2.a(161, byteArrayOf())]
                if (!TextUtils.isEmpty(customStr)) {
                    try {
                        val customMap: Map<String, Any?>? = SPUtil.json2Map(customStr)
                        payTempMap.putAll(customMap!!)
                    } catch (ex: Exception) {
                        LogUtil.d(
                            kotlin.jvm.internal.m_2.b(230, byteArrayOf()),
                            kotlin.jvm.internal.m_2.b(138, byteArrayOf()) + ex.toString()
                        )
                    }
                }
                TJManager.getInstance().event(context, kotlin.jvm.internal.m_2.b(167, byteArrayOf()), payTempMap)
            }

            // Marks the payment result before the callback runs, so onPayFinish sees the updated
            // PayParams.
            payParams.setPayResult(2)

            discountDlg.dismiss()
            listener?.onPayFinish(payParams)
        }
    }

    companion object {
        /**
         * These keys are null in this class, so any MMKV lookup through them passes a null key.
         */
        @JvmField
        val KEY_PAYSUCCESS_AFTER_REPLENISH: String? = null
        @JvmField
        val KEY_PAYSUCCESS_BEFORE_REPLENISH: String? = null
        @JvmField
        val KEY_PAYSUCCESS_NOT_CONSUME: String? = null

        /**
         * The holder object is initialised on first access, so the instance is created lazily and
         * once, using JVM class initialisation.
         */
        @JvmStatic
        fun getInstance(): OrderManager = SingletonHolder.instance

        /**
         * 再次补单
         *
         * @param orderManager 订单管理
         * @param callback     回调
         */
        @JvmStatic
        fun replenishPayOrderAgain(orderManager: OrderManager, callback: ConsumeAllCallback?) {
            // Always passes byUser = false, so automatic replenishes never set replenishing
            // themselves.
            orderManager.startAutoConsume(false, callback)
        }

        /**
         * 解析数据
         *
         * @param unshippedOrderResult json数据
         * @return List
         */
        private fun parseUnshippedOrders(unshippedOrderResult: String?): ArrayList<UnshippedOrder>? {
            // Returns null for an empty input, a JSON code other than 200, an empty rows array or
            // any JSON error, so callers cannot tell "no orders" from a failure.
            if (TextUtils.isEmpty(unshippedOrderResult)) {
                return null
            }
            val unshippedOrders = ArrayList<UnshippedOrder>()
            try {
                val json = JSONObject(unshippedOrderResult)
                val code = json.getInt(kotlin.jvm.internal.m_2.b(76, byteArrayOf()))
                if (code != 200) {
                    return null
                }
                // getJSONArray throws when the key is missing, and that is handled by the catch as
                // a failure returning null.
                val rows: JSONArray? = json.getJSONArray(kotlin.jvm.internal.m_2.b(219, f.a_2.a(byteArrayOf())))
                if (rows == null || rows.length() == 0) {
                    LogUtil.d(
                        kotlin.jvm.internal.m_2.b(133, byteArrayOf()),
                        kotlin.jvm.internal.m_2.b(204, f.a_2.a(byteArrayOf()))
                    )
                    return null
                }
                for (i in 0 until rows.length()) {
                    val unshippedOrder = UnshippedOrder()
                    // Each required field uses getString, so one row missing any of them makes the
                    // whole parse return null, not just skip that row.
                    unshippedOrder.orderId = (
                        rows.getJSONObject(i).getString(kotlin.jvm.internal.m_2.b(106, byteArrayOf()))
                    )
                    unshippedOrder.expireTime = (
                        rows.getJSONObject(i).getString(kotlin.jvm.internal.m_2.b(121, f.a_2.a(byteArrayOf())))
                    )
                    unshippedOrder.tradeState = (
                        rows.getJSONObject(i).getString(kotlin.jvm.internal.m_2.b(131, f.a_2.a(byteArrayOf())))
                    )
                    unshippedOrder.payDesc = (
                        rows.getJSONObject(i).getString(kotlin.jvm.internal.m_2.b(216, byteArrayOf()))
                    )
                    unshippedOrder.payId = (
                        rows.getJSONObject(i).getString(kotlin.jvm.internal.m_2.b(47, f.a_2.a(byteArrayOf())))
                    )
                    unshippedOrder.payPrice = (
                        rows.getJSONObject(i).getString(kotlin.jvm.internal.m_2.b(24, f.a_2.a(byteArrayOf())))
                    )
                    unshippedOrder.payType = (
                        rows.getJSONObject(i).getString(kotlin.jvm.internal.m_2.b(185, byteArrayOf()))
                    )
                    // The custom field comes from the first of two keys that is present. If
                    // neither is present, custom keeps the UnshippedOrder default.
                    if (rows.getJSONObject(i).has(kotlin.jvm.internal.m_2.b(75, byteArrayOf()))) {
                        unshippedOrder.custom = (
                            rows.getJSONObject(i).getString(kotlin.jvm.internal.m_2.b(145, f.a_2.a(byteArrayOf())))
                        )
                    } else if (rows.getJSONObject(i).has(kotlin.jvm.internal.m_2.b(162, byteArrayOf()))) {
                        unshippedOrder.custom = (
                            rows.getJSONObject(i).getString(kotlin.jvm.internal.m_2.b(235, f.a_2.a(byteArrayOf())))
                        )
                    }
                    unshippedOrders.add(unshippedOrder)
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
                return null
            }
            // Only the log statement is guarded here, so a JSONException from building the log
            // text would return null even after a successful parse.
            try {
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(239, byteArrayOf()),
                    kotlin.jvm.internal.m_2.b(160, byteArrayOf()) + unshippedOrders.toString()
                )
            } catch (ex: JSONException) {
                ex.printStackTrace()
                return null
            }
            return unshippedOrders
        }

        /**
         * 拼接参数
         *
         * @param orderId 订单id
         * @return String
         */
        private fun buildConsumeParams(orderId: String?): String {
            // Signs app id, order id and a second-based timestamp, adds the signature to the JSON
            // and Base64-encodes it.
            try {
                val mapParm: MutableMap<String, Any?> = HashMap()
                mapParm[kotlin.jvm.internal.m_2.b(132, byteArrayOf())] = Utils.get_appid()
                mapParm[kotlin.jvm.internal.m_2.b(134, byteArrayOf())] = orderId
                mapParm[kotlin.jvm.internal.m_2.b(250, f.a_2.a(byteArrayOf()))] =
                    "" + System.currentTimeMillis() / 1000
                val sign = PayManagerUtils.map2sign(mapParm)
                val `object` = JSONObject(mapParm)
                `object`.put(kotlin.jvm.internal.m_2.b(183, f.a_2.a(byteArrayOf())), sign)
                val ret = Base64Util.encode(`object`.toString())
                LogUtil.d(
                    kotlin.jvm.internal.m_2.b(31, f.a_2.a(byteArrayOf())),
                    kotlin.jvm.internal.m_2.b(253, f.a_2.a(byteArrayOf())) + ret
                )
                return ret
            } catch (ex: Exception) {
                A1.g.l(
                    byteArrayOf(), 52,
                    kotlin.jvm.internal.m_2.b(105, f.a_2.a(byteArrayOf())) + ex.toString()
                )
            }
            // Reached only after an exception. The empty string is still appended to the consume
            // URL by the caller.
            return ""
        }

        /**
         * 返回结果
         *
         * @param callback     回调
         * @param orderManager 订单管理
         * @param retMsg       返回消息
         * @param isOk         是否
         */
        @JvmStatic
        fun postSubQueryResult(callback: PaySubQueryCallback?, orderManager: OrderManager, retMsg: String?, isOk: Boolean) {
            // Moves the callback onto whatever thread HandlerUtil.post targets. A null callback
            // makes the posted block do nothing.
            HandlerUtil.post { callback?.onResult(retMsg, isOk) }
        }

        /**
         * 上报支付成功
         *
         * @param payPms 支付参数信息
         */
        @JvmStatic
        fun reportPayFinished(orderManager: OrderManager, payPms: PayParams) {
            // Used by the fallback discount buttons. It builds the same kind of event map as
            // DiscountClickListener from the order temp info and always sets the pay result to 2,
            // even when no event is sent.
            LogUtil.e(e.a_2.a(149, byteArrayOf()), kotlin.jvm.internal.m_2.b(126, byteArrayOf()))
            val hashMap = PayManager.getInstance().getOrderTempInfo()
            if (!hashMap.isNullOrEmpty()) {
                val payTempMap: MutableMap<String, Any?> = HashMap()
                payTempMap[e.a_2.a(137, byteArrayOf())] = Utils.get_appid()
                payTempMap[kotlin.jvm.internal.m_2.b(206, byteArrayOf())] = Utils.get_prjid()
                payTempMap[e.a_2.a(123, byteArrayOf())] = hashMap[e.a_2.a(57, byteArrayOf())]
                payTempMap[e.a_2.a(185, byteArrayOf())] = hashMap[e.a_2.a(117, byteArrayOf())]
                payTempMap[e.a_2.a(58, byteArrayOf())] = hashMap[kotlin.jvm.internal.m_2.b(105, byteArrayOf())]
                payTempMap[kotlin.jvm.internal.m_2.b(136, byteArrayOf())] =
                    hashMap[kotlin.jvm.internal.m_2.b(15, byteArrayOf())]
                payTempMap[kotlin.jvm.internal.m_2.b(245, byteArrayOf())] =
                    hashMap[kotlin.jvm.internal.m_2.b(227, byteArrayOf())]
                payTempMap[kotlin.jvm.internal.m_2.b(123, byteArrayOf())] =
                    hashMap[kotlin.jvm.internal.m_2.b(83, byteArrayOf())]
                // Custom JSON fields are merged after the fixed fields and win on key clashes. A
                // parse failure is only logged, and the event is still sent.
                val customStr = hashMap[e.a_2.a(88, byteArrayOf())]
                if (!TextUtils.isEmpty(customStr)) {
                    try {
                        val customMap: Map<String, Any?>? = SPUtil.json2Map(customStr)
                        payTempMap.putAll(customMap!!)
                    } catch (ex: Exception) {
                        LogUtil.d(
                            e.a_2.a(100, byteArrayOf()),
                            e.a_2.a(86, byteArrayOf()) + ex.toString()
                        )
                    }
                }
                TJManager.getInstance().event(
                    CoreManager.getInstance().context,
                    kotlin.jvm.internal.m_2.b(130, byteArrayOf()),
                    payTempMap
                )
            }

            payPms.setPayResult(2)
        }

        /**
         * Holder for the lazily created single instance returned by getInstance().
         */
        private object SingletonHolder {
            val instance = OrderManager()
        }
    }
}
