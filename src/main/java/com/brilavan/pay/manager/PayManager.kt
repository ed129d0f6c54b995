/*
 * Coordinates in-app payment orders through one shared instance. It turns order parameters from
 * string or object maps into a final order JSON, reports order and charge events through
 * TJManager, and hands the order to PayManagerNative. Order data lives in two shared structures:
 * orderTempInfo holds the most recent order, and payMapCache maps trade ids to saved order records
 * that are mirrored into SPUtil storage. recordOrderInfo fills orderTempInfo and, once a trade id
 * arrives through its listener, files the record into payMapCache; getPayGiftParam, TJChargeResult
 * and reportPayResult later read or remove those records. Lifecycle, exit-game, certification and
 * market calls are forwarded to PayManagerImpl, and server and order queries run on worker
 * threads, with latches or listener callbacks.
 */
package com.brilavan.pay.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.brilavan.core.common.net.HttpClient
import com.brilavan.core.common.pattern.SingletonParent
import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.router.service.PayCommonService
import com.brilavan.core.common.utils.Base64Util
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.SPUtil
import com.brilavan.core.common.utils.ThreadUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.pay.callback.PaySubQueryCallback
import com.brilavan.tj.TJManager
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.CountDownLatch

/**
 * The shown code reaches this class through the companion getInstance(), which goes through
 * SingletonParent.getInstance, so every caller there shares the same maps and listener held in the
 * fields below.
 */
class PayManager : SingletonParent() {
    /**
     * Only read in this class, by getPayParams(); its internal visibility lets other classes of
     * the module set it.
     */
    internal var payParams: PayParams? = null
    internal var reportEnabled: Boolean = true
    /**
     * In-memory cache of order records keyed by trade id, mirrored as JSON objects into SPUtil
     * storage. A null or empty cache makes putPayMap and getPayGiftParam reload it from storage
     * before use.
     */
    private var payMapCache: HashMap<String, HashMap<String, String>>? = HashMap()
    /**
     * Record of the order placed most recently. recordOrderInfo replaces it, the trade id listener
     * files it into payMapCache, and getPayGiftParam and clearOrderTempInfo empty it in place, so
     * an empty map means no order is pending.
     */
    private var orderTempInfo: HashMap<String, String> = HashMap()
    /**
     * Extra parameters parsed from an order's JSON string. They are passed into recordOrderInfo
     * for the next order, and orderPay(consumeType, map) sets the field back to null once its
     * order is handed on.
     */
    private var payExtraParams: HashMap<String, String>? = null
    /**
     * Set by setUnshippedCallback, which init calls with UnshippedCallback.
     * getUnshippedOrderListInThread calls it from its worker thread, and while it is null those
     * results are dropped.
     */
    private var unshippedListener: UnshippedListener? = null

    /**
     * Reports the new order to TJ and keeps its data until the trade id arrives.
     */
    private fun recordOrderInfo(
        tradeId: String, payType: Int, payOperator: Int, orderId: String,
        orderInfo: String, price: Int, productCode: String, feeCode: String,
        feeExtra: String, payParams: HashMap<String, String>?, isReport: Boolean
    ) {
        // The first map is the order event: app and project ids from Utils, then the order fields
        // as strings. Any extra pay params are added last with putAll, so they overwrite
        // same-named keys.
        val tjMapData = HashMap<String, String>()
        tjMapData[m_2.b(251, byteArrayOf())] = Utils.get_appid()
        tjMapData[e.a_2.a(16, byteArrayOf())] = Utils.get_prjid()
        tjMapData[m_2.b(74, byteArrayOf())] = orderId
        tjMapData[m_2.b(112, byteArrayOf())] = orderInfo
        tjMapData[e.a_2.a(230, byteArrayOf())] = payType.toString()
        tjMapData[e.a_2.a(82, byteArrayOf())] = price.toString()
        tjMapData[e.a_2.a(27, byteArrayOf())] = feeCode
        tjMapData[e.a_2.a(210, byteArrayOf())] = payOperator.toString()
        tjMapData[m_2.b(185, byteArrayOf())] = productCode
        tjMapData[m_2.b(199, byteArrayOf())] = feeExtra
        if (payParams != null) {
            tjMapData.putAll(payParams)
        }
        // When isReport is false, only the event is skipped; the record below is still built and
        // kept for the trade id.
        if (isReport) {
            TJManager.getInstance().event(
                CoreManager.getInstance().context, e.a_2.a(108, byteArrayOf()),
                tjMapData
            )
        }
        LogUtil.d(m_2.b(216, byteArrayOf()), S0.a_2.e(19, byteArrayOf(), StringBuilder(), tradeId))
        // The second map is the per-order record. This is what later gets saved under the trade id
        // and read back by getPayGiftParam, TjPayCharge and the fail dialog.
        val gsTjData = HashMap<String, String>()
        gsTjData[m_2.b(72, byteArrayOf())] = tradeId
        gsTjData[m_2.b(66, byteArrayOf())] = payType.toString()
        gsTjData[m_2.b(62, byteArrayOf())] = productCode
        gsTjData[m_2.b(196, byteArrayOf())] = payOperator.toString()
        gsTjData[e.a_2.a(83, byteArrayOf())] = orderId
        gsTjData[m_2.b(136, byteArrayOf())] = orderInfo
        // The zero check keeps the integer division from throwing ArithmeticException. For
        // example, payType 250 with price 100 stores "2"; with price 0, the raw payType goes under
        // another key instead.
        if (price != 0) {
            gsTjData[e.a_2.a(33, byteArrayOf())] = (payType / price).toString()
        } else {
            gsTjData[m_2.b(195, byteArrayOf())] = payType.toString()
        }
        gsTjData[e.a_2.a(101, byteArrayOf())] = price.toString()
        gsTjData[m_2.b(48, byteArrayOf())] = "" + feeCode
        LogUtil.d(e.a_2.a(123, byteArrayOf()), A1.g.c(243, byteArrayOf(), StringBuilder(), tradeId))
        // The assignment makes orderTempInfo the same object as gsTjData, so the timestamp and
        // extras put afterwards also land in the record.
        orderTempInfo = gsTjData
        val currentTimeMillis = System.currentTimeMillis().toString()
        gsTjData[m_2.b(128, byteArrayOf())] = currentTimeMillis
        // The extra params are stored as one JSON string inside the record so they fit its flat
        // string-to-string layout. If building the JSONObject fails, the trace is printed and the
        // record carries on without them.
        if (payParams != null) {
            try {
                val jObj = JSONObject(payParams)
                orderTempInfo[m_2.b(35, byteArrayOf())] = jObj.toString()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // The trade id arrives later, from the native side. The callback reads orderTempInfo when
        // it fires, not the map built here, so whatever a later order or a getPayGiftParam call
        // has put into or cleared from it by then is what gets filed.
        setTradeIdListener(object : PayManagerImpl.TradeIdListener {
            override fun onSuccess(params: PayParams) {
                val tradeId = params.getTradeId()
                LogUtil.d(m_2.b(206, byteArrayOf()), A1.g.c(153, byteArrayOf(), StringBuilder(), tradeId))
                // A null or one-character id is ignored, and so is an emptied orderTempInfo; in
                // either case nothing reaches payMapCache.
                if (tradeId != null && tradeId.length > 1) {
                    LogUtil.d(m_2.b(10, byteArrayOf()), m_2.b(164, byteArrayOf()))
                    if (orderTempInfo.isNotEmpty()) {
                        // The trade id is written into the live record. putPayMap stores a copy,
                        // so later changes to orderTempInfo do not reach the cached entry.
                        orderTempInfo.put(m_2.b(222, byteArrayOf()), tradeId)
                        LogUtil.d(e.a_2.a(244, byteArrayOf()), e.a_2.a(40, byteArrayOf()) + tradeId)
                        putPayMap(tradeId, orderTempInfo)
                    }
                }
            }
            // On failure nothing happens; the record just stays in orderTempInfo until it is
            // replaced or cleared.
            override fun onFail() {}
        })
    }

    fun setTradeIdListener(listener: PayManagerImpl.TradeIdListener) {
        PayManagerNative.setTradeIdListener(listener)
    }

    /**
     * Entry point for a string-valued order map. Each field is read with a default when absent and
     * logged, the map may be enriched from the default fee table, and it is then passed on as an
     * object map to orderPay(map). payType, payOperator and awardPrice go through
     * Integer.parseInt, so a present but non-numeric value throws NumberFormatException; an absent
     * payType falls back to getDefaultPayType().
     */
    fun orderPay(consumeType: Int, map: HashMap<String, String>) {
        var payData: String? = ""
        val payType = Integer.parseInt(if (map[m_2.b(28, byteArrayOf())] == null) "" + getDefaultPayType() else map[e.a_2.a(87, byteArrayOf())])
        LogUtil.d(m_2.b(29, byteArrayOf()), G0.a_2.b(210, byteArrayOf(), StringBuilder(), payType))
        var productCode: String? = if (map[m_2.b(63, byteArrayOf())] == null) e.a_2.a(94, byteArrayOf()) else map[e.a_2.a(248, byteArrayOf())]
        LogUtil.d(m_2.b(68, byteArrayOf()), A1.g.c(206, byteArrayOf(), StringBuilder(), productCode))
        val feeExtra = if (map[m_2.b(86, byteArrayOf())] == null) "" else map[e.a_2.a(101, byteArrayOf())]
        LogUtil.d(e.a_2.a(211, byteArrayOf()), A1.g.c(121, byteArrayOf(), StringBuilder(), feeExtra))
        val payOperator = Integer.parseInt(if (map[e.a_2.a(231, byteArrayOf())] == null) m_2.b(122, byteArrayOf()) else map[e.a_2.a(131, byteArrayOf())])
        LogUtil.d(m_2.b(76, byteArrayOf()), P0.a_2.g(106, byteArrayOf(), StringBuilder(), payOperator))
        val payOrderInfo = if (map[e.a_2.a(206, byteArrayOf())] == null) "" else map[e.a_2.a(154, byteArrayOf())]
        LogUtil.d(m_2.b(144, byteArrayOf()), S0.a_2.e(39, byteArrayOf(), StringBuilder(), payOrderInfo))
        if (map[m_2.b(103, byteArrayOf())] != null) {
            map[m_2.b(48, byteArrayOf())]
        }
        val awardPrice = Integer.parseInt(if (map[m_2.b(126, byteArrayOf())] == null) e.a_2.a(252, byteArrayOf()) else map[m_2.b(165, byteArrayOf())])
        LogUtil.d(m_2.b(248, byteArrayOf()), G0.a_2.b(94, byteArrayOf(), StringBuilder(), awardPrice))
        val awardName = if (map[e.a_2.a(247, byteArrayOf())] == null) "" else map[e.a_2.a(219, byteArrayOf())]
        LogUtil.d(m_2.b(200, byteArrayOf()), A1.g.c(109, byteArrayOf(), StringBuilder(), awardName))
        val consumeDataType = if (map[e.a_2.a(6, byteArrayOf())] == null) "" else map[m_2.b(2, byteArrayOf())]
        LogUtil.d(m_2.b(244, byteArrayOf()), A1.g.c(109, byteArrayOf(), StringBuilder(), consumeDataType))
        val defaultOrderInfo = if (map[e.a_2.a(10, byteArrayOf())] == null) "" else map[m_2.b(250, byteArrayOf())]
        LogUtil.d(m_2.b(104, byteArrayOf()), S0.a_2.e(107, byteArrayOf(), StringBuilder(), defaultOrderInfo))
        val currentConsumeName = if (map[m_2.b(148, byteArrayOf())] == null) "" else map[e.a_2.a(186, byteArrayOf())]
        LogUtil.d(m_2.b(193, byteArrayOf()), S0.a_2.e(251, byteArrayOf(), StringBuilder(), currentConsumeName))
        val currentDescName = if (map[e.a_2.a(71, byteArrayOf())] == null) "" else map[e.a_2.a(250, byteArrayOf())]
        LogUtil.d(e.a_2.a(1, byteArrayOf()), S0.a_2.e(43, byteArrayOf(), StringBuilder(), currentDescName))
        val currentDescType = if (map[e.a_2.a(126, byteArrayOf())] == null) m_2.b(50, byteArrayOf()) else map[m_2.b(248, byteArrayOf())]
        LogUtil.d(m_2.b(68, byteArrayOf()), S0.a_2.e(71, byteArrayOf(), StringBuilder(), currentDescType))
        if (map[m_2.b(238, byteArrayOf())] != null) {
            payData = map[m_2.b(234, byteArrayOf())]
        }
        LogUtil.d(m_2.b(164, byteArrayOf()), S0.a_2.e(93, byteArrayOf(), StringBuilder(), payData))
        val logBuilder = StringBuilder()
        // A consumeType of 0 leaves the map as given. Any other value looks productCode up in the
        // default pay type's FeeInfo and writes the item's price and code into the map, plus its
        // desc when no consume name was supplied. If FeeInfo exists but has no item for
        // productCode, the method returns and no order is placed; if FeeInfo itself is null, the
        // map goes on unchanged.
        if (consumeType == 0) {
            LogUtil.d(e.a_2.a(195, byteArrayOf()), P0.a_2.g(95, byteArrayOf(), logBuilder, consumeType))
        } else {
            LogUtil.d(e.a_2.a(192, byteArrayOf()), G0.a_2.b(116, byteArrayOf(), logBuilder, consumeType))
            val codeInfo = getDefaultFeeInfo()
            if (codeInfo != null) {
                val ptc = codeInfo.getFeeItem(productCode)
                if (ptc == null) {
                    LogUtil.d(e.a_2.a(155, byteArrayOf()), m_2.b(253, byteArrayOf()))
                    return
                }
                val priceInfo = ptc.price
                val systemId = ptc.code
                map[m_2.b(52, byteArrayOf())] = Integer.toString(priceInfo)
                map[e.a_2.a(226, byteArrayOf())] = systemId
                if (currentConsumeName.isNullOrEmpty()) {
                    map[m_2.b(187, byteArrayOf())] = ptc.desc
                }
            }
        }
        // payData is parsed into payExtraParams, which orderPay(map) uses when its own extra entry
        // is absent or empty; the raw string is also kept in orderTempInfo. A parse failure is
        // logged and the order still proceeds.
        if (!payData.isNullOrEmpty()) {
            try {
                payExtraParams = SPUtil.json2Map(payData)
                orderTempInfo.put(e.a_2.a(198, byteArrayOf()), payData)
            } catch (ex: Exception) {
                LogUtil.d(e.a_2.a(75, byteArrayOf()), m_2.b(192, byteArrayOf()) + ex.toString())
            }
        }
        // Pay type 106 may take its product code from another map entry when that entry is
        // non-empty. The product code must then be non-empty, because its first character is read.
        if (payType == 106) {
            if (map.containsKey(m_2.b(218, byteArrayOf()))) {
                val orderKey = map[e.a_2.a(158, byteArrayOf())]
                if (!TextUtils.isEmpty(orderKey)) {
                    productCode = orderKey
                }
            }
            LogUtil.d(m_2.b(24, byteArrayOf()), A1.g.c(204, byteArrayOf(), StringBuilder(), productCode))
            // If the code does not start with a letter, it gets a prefix and is stored in the map
            // as the order id. For example, code "1001" becomes the prefix followed by "1001"; a
            // code starting with a letter leaves the map's order id untouched.
            if (!Character.isLetter(productCode!![0])) {
                val currentOrderId = e.a_2.a(162, byteArrayOf()) + productCode
                map[e.a_2.a(175, byteArrayOf())] = currentOrderId
                LogUtil.d(m_2.b(167, byteArrayOf()), A1.g.c(232, byteArrayOf(), StringBuilder(), currentOrderId))
            }
        }
        // A copy is passed, so the default-pay-type entry that orderPay(map) may insert does not
        // reach the caller's map. payExtraParams is reset afterwards so this order's extras cannot
        // carry into the next one.
        orderPay(HashMap<String, Any?>(map))
        payExtraParams = null
    }

    /**
     * Empties the map in place. The trade id listener and every holder of the getOrderTempInfo()
     * reference share this same object, so they see it empty too.
     */
    fun clearOrderTempInfo() {
        LogUtil.d(e.a_2.a(76, byteArrayOf()), e.a_2.a(90, byteArrayOf()))
        orderTempInfo.clear()
    }

    /**
     * Adds or replaces the record for tradeId, then rewrites the whole cache to SPUtil storage.
     * When the in-memory cache is null or empty, it is first reloaded from storage, so records
     * saved by an earlier process are kept when the full map is rewritten; if nothing can be
     * loaded, it starts as a new empty map.
     */
    fun putPayMap(tradeId: String, paramsMap: HashMap<String, String>) {
        LogUtil.d(e.a_2.a(83, byteArrayOf()), e.a_2.a(62, byteArrayOf()))
        if (payMapCache == null || payMapCache!!.isEmpty()) {
            LogUtil.d(m_2.b(136, byteArrayOf()), e.a_2.a(7, byteArrayOf()))
            payMapCache = SPUtil.getHashMapData(m_2.b(187, byteArrayOf())) as HashMap<String, HashMap<String, String>>?
            if (payMapCache == null) {
                LogUtil.d(m_2.b(163, byteArrayOf()), m_2.b(128, byteArrayOf()))
                payMapCache = HashMap()
            } else {
                LogUtil.d(m_2.b(218, byteArrayOf()), e.a_2.a(26, byteArrayOf()))
            }
        }
        LogUtil.d(m_2.b(186, byteArrayOf()), m_2.b(6, byteArrayOf()))
        // The copy keeps later edits to paramsMap, such as those made to the live orderTempInfo,
        // out of the cached record.
        val tempMap = HashMap(paramsMap)
        payMapCache!![tradeId] = tempMap

        // Every cached record is converted to a JSONObject, and the full set replaces what is
        // stored. Because tradeId was just added, saveMap holds at least that one entry.
        val saveMap = HashMap<String, JSONObject>()
        for (key in payMapCache!!.keys) {
            val tempJson = JSONObject(payMapCache!![key]!!.toMap())
            saveMap[key] = tempJson
        }
        if (saveMap.isNotEmpty()) {
            SPUtil.putHashMapData(m_2.b(22, byteArrayOf()), saveMap)
        }
    }

    /**
     * This method and the Application and Activity lifecycle methods below add no logic of their
     * own. They forward straight to the PayManagerImpl singleton, so null handling and ordering
     * are whatever it does.
     */
    fun applicationAttachBaseContext(
        application: Application?,
        context: Context?
    ) {
        PayManagerImpl.getInstance().applicationAttachBaseContext(application, context)
    }

    fun applicationOnCreate(application: Application?) {
        PayManagerImpl.getInstance().applicationOnCreate(application)
    }

    fun activityOnCreate(activity: Activity?) {
        PayManagerImpl.getInstance().activityOnCreate(activity)
    }

    fun activityOnStart(activity: Activity?) {
        PayManagerImpl.getInstance().activityOnStart(activity)
    }

    fun activityOnResume(activity: Activity?) {
        PayManagerImpl.getInstance().activityOnResume(activity)
    }

    fun activityOnPause(activity: Activity?) {
        PayManagerImpl.getInstance().activityOnPause(activity)
    }

    fun activityOnNewIntent(activity: Activity?, intent: Intent?) {
        PayManagerImpl.getInstance().activityOnNewIntent(activity, intent)
    }

    fun activityOnDestroy(activity: Activity?) {
        PayManagerImpl.getInstance().activityOnDestroy(activity)
    }

    fun activityOnActivityResult(
        activity: Activity?,
        reqCode: Int,
        resCode: Int,
        data: Intent?
    ) {
        PayManagerImpl.getInstance().activityOnActivityResult(activity, reqCode, resCode, data)
    }

    /**
     * Returns the live map, not a copy. reportPayResult writes a timestamp into it through this
     * reference, and clearOrderTempInfo empties it.
     */
    fun getOrderTempInfo(): HashMap<String, String> {
        LogUtil.d(e.a_2.a(35, byteArrayOf()), m_2.b(96, byteArrayOf()))
        return orderTempInfo
    }

    /**
     * Builds a charge event from an order record and sends it through TJManager. It holds app and
     * project ids, several fields copied from map, the given orderId, price, typeId and proId, and
     * any JSON extras in the record. A missing field copied directly becomes null, while one
     * concatenated with "" becomes the text "null".
     */
    fun TjPayCharge(map: HashMap<String, String>, orderId: String, price: Int, typeId: String, proId: Int) {
        val payParams = HashMap<String, String?>()
        payParams[m_2.b(195, byteArrayOf())] = Utils.get_appid()
        payParams[m_2.b(48, byteArrayOf())] = Utils.get_prjid()
        payParams[e.a_2.a(227, byteArrayOf())] = map[e.a_2.a(66, byteArrayOf())]
        payParams[m_2.b(45, byteArrayOf())] = map[e.a_2.a(187, byteArrayOf())]
        payParams[m_2.b(110, byteArrayOf())] = map[e.a_2.a(163, byteArrayOf())]
        payParams[m_2.b(49, byteArrayOf())] = map[m_2.b(97, byteArrayOf())]
        payParams[m_2.b(175, byteArrayOf())] = "" + map[e.a_2.a(151, byteArrayOf())]
        payParams[e.a_2.a(81, byteArrayOf())] = "" + map[m_2.b(143, byteArrayOf())]
        payParams[m_2.b(78, byteArrayOf())] = "" + map[m_2.b(68, byteArrayOf())]
        payParams[e.a_2.a(5, byteArrayOf())] = "" + orderId
        payParams[e.a_2.a(236, byteArrayOf())] = "" + price
        payParams[e.a_2.a(252, byteArrayOf())] = typeId
        payParams[e.a_2.a(248, byteArrayOf())] = map[m_2.b(126, byteArrayOf())]
        payParams[e.a_2.a(67, byteArrayOf())] = "" + proId
        // The extras are the JSON string that recordOrderInfo or orderPay stores in the record. A
        // parse failure is logged and the event is still sent without them.
        val orderData = map[e.a_2.a(188, byteArrayOf())]
        if (orderData != null && orderData.length > 0) {
            try {
                val tjData = SPUtil.json2Map(orderData)
                payParams.putAll(tjData)
            } catch (ex: Exception) {
                LogUtil.d(e.a_2.a(112, byteArrayOf()), e.a_2.a(33, byteArrayOf()) + ex.toString())
            }
        }
        TJManager.getInstance().event(
            CoreManager.getInstance().context, e.a_2.a(84, byteArrayOf()),
            payParams
        )
    }

    fun TJChargeResult(typeId: String) {
        // On the newer Unity path, the order is also consumed on a worker thread through
        // OrderManager, apart from the reporting below.
        if (OrderManager.getInstance().isNewUnityVer) {
            OrderManager.getInstance().consumePayOrderInThread(typeId, ConsumeLogCallback())
        }
        A1.g.l(byteArrayOf(), 182, Q0.a_2.n(byteArrayOf(), 70, StringBuilder(), typeId))
        // The ids already reported are kept as one string in SPUtil. contains is a substring test,
        // so a typeId that appears anywhere inside that string counts as already reported and the
        // method returns early.
        val oldOrderArr = SPUtil.getString(m_2.b(228, f.a_2.a(byteArrayOf())), m_2.b(192, byteArrayOf()), "")
        if (oldOrderArr.contains(typeId)) {
            A1.g.l(byteArrayOf(), 255, S0.a_2.e(1, byteArrayOf(), StringBuilder(), typeId))
            return
        }
        // The updated list is written back before the event is sent, so a second call with the
        // same id stops at the check above.
        val newOrderArr = G0.a_2.d(oldOrderArr, typeId)
        SPUtil.setString(m_2.b(240, f.a_2.a(byteArrayOf())), m_2.b(252, f.a_2.a(byteArrayOf())), newOrderArr)
        LogUtil.d(m_2.b(143, f.a_2.a(byteArrayOf())), Q0.a_2.n(byteArrayOf(), 135, StringBuilder(), newOrderArr))
        // With remove set to true, getPayGiftParam takes the record out of the cache and storage
        // and also clears orderTempInfo. If a record exists, its fields and JSON extras become a
        // charge event; if not, the order is checked with the server through
        // checkAndReportPayOnAccount.
        val tjData = getInstance().getPayGiftParam(typeId, true)
        if (tjData != null && tjData.isNotEmpty()) {
            val params = HashMap<String, String?>()
            params[m_2.b(4, f.a_2.a(byteArrayOf()))] = Utils.get_appid()
            params[m_2.b(130, byteArrayOf())] = Utils.get_prjid()
            params[m_2.b(41, byteArrayOf())] = tjData[m_2.b(178, byteArrayOf())]
            params[m_2.b(128, byteArrayOf())] = tjData[m_2.b(243, f.a_2.a(byteArrayOf()))]
            params[m_2.b(68, byteArrayOf())] = "" + tjData[m_2.b(210, byteArrayOf())]
            params[m_2.b(78, byteArrayOf())] = "" + tjData[m_2.b(103, byteArrayOf())]
            params[m_2.b(208, byteArrayOf())] = tjData[m_2.b(81, f.a_2.a(byteArrayOf()))]
            params[m_2.b(221, byteArrayOf())] = tjData[m_2.b(211, f.a_2.a(byteArrayOf()))]
            params[m_2.b(129, f.a_2.a(byteArrayOf()))] = tjData[m_2.b(186, f.a_2.a(byteArrayOf()))]
            params[m_2.b(13, f.a_2.a(byteArrayOf()))] = "" + tjData[m_2.b(208, f.a_2.a(byteArrayOf()))]
            params[m_2.b(134, byteArrayOf())] = "" + tjData[m_2.b(97, byteArrayOf())]
            val tjMapData = tjData[m_2.b(157, byteArrayOf())]
            if (tjMapData != null && tjMapData.length > 0) {
                try {
                    val tjDataMap = SPUtil.json2Map(tjMapData)
                    params.putAll(tjDataMap)
                } catch (ex: Exception) {
                    LogUtil.d(m_2.b(143, byteArrayOf()), m_2.b(69, f.a_2.a(byteArrayOf())) + ex.toString())
                }
            }
            TJManager.getInstance().event(CoreManager.getInstance().context, m_2.b(191, byteArrayOf()), params)
        } else {
            LogUtil.d(m_2.b(0, f.a_2.a(byteArrayOf())), S0.a_2.e(109, byteArrayOf(), StringBuilder(), typeId))
            getInstance().checkAndReportPayOnAccount(typeId)
        }
    }

    /**
     * Looks up the saved record for tradeId, reloading the cache from SPUtil when it is null or
     * empty. It returns null when storage has nothing, and also when the id has no entry. With
     * remove set, the entry is dropped and the remaining records are rewritten to storage, even
     * when that leaves an empty map.
     */
    fun getPayGiftParam(tradeId: String, remove: Boolean): HashMap<String, String>? {
        LogUtil.d(e.a_2.a(1, byteArrayOf()), S0.a_2.e(177, byteArrayOf(), StringBuilder(), tradeId))
        // Clearing orderTempInfo here ends the pending order on every lookup. A trade id that
        // arrives afterwards through recordOrderInfo's listener finds the map empty and files
        // nothing.
        orderTempInfo.clear()
        if (payMapCache == null || payMapCache!!.isEmpty()) {
            payMapCache = SPUtil.getHashMapData(m_2.b(218, byteArrayOf())) as HashMap<String, HashMap<String, String>>?
            LogUtil.d(m_2.b(140, byteArrayOf()), m_2.b(49, byteArrayOf()))
            if (payMapCache == null) {
                return null
            }
        }
        // The result is the cached map object itself. When remove is false, edits the caller makes
        // to it, as reportPayResult does, also show in payMapCache until it is reloaded.
        val result = payMapCache!![tradeId]
        if (remove) {
            LogUtil.d(e.a_2.a(182, byteArrayOf()), S0.a_2.e(67, byteArrayOf(), StringBuilder(), tradeId))
            payMapCache!!.remove(tradeId)
            val saveMap =
                HashMap<String, JSONObject>()
            val t = payMapCache!!.keys
            for (key in t) {
                val tempJson = JSONObject(payMapCache!![key]!!.toMap())
                saveMap[key] = tempJson
            }
            SPUtil.putHashMapData(e.a_2.a(175, byteArrayOf()), saveMap)
        }
        LogUtil.d(e.a_2.a(5, byteArrayOf()), e.a_2.a(55, byteArrayOf()) + payMapCache!!.size)
        return result
    }

    /**
     * A null or empty order id is logged and dropped. Otherwise the app and project ids, two fixed
     * values and the order id go to a PayResultQueryThread that is started at once, so this call
     * returns before any query finishes.
     */
    fun checkAndReportPayOnAccount(orderId: String?) {
        if (orderId == null || orderId.length <= 0) {
            LogUtil.i(m_2.b(245, f.a_2.a(byteArrayOf())), m_2.b(140, byteArrayOf()))
            return
        }
        val signParams = HashMap<String, String?>()
        signParams[m_2.b(83, f.a_2.a(byteArrayOf()))] = Utils.get_appid()
        signParams[m_2.b(140, f.a_2.a(byteArrayOf()))] = Utils.get_prjid()
        signParams[m_2.b(113, f.a_2.a(byteArrayOf()))] = m_2.b(213, byteArrayOf())
        signParams[m_2.b(135, f.a_2.a(byteArrayOf()))] = m_2.b(73, f.a_2.a(byteArrayOf()))
        signParams[m_2.b(76, byteArrayOf())] = orderId
        PayResultQueryThread(orderId, signParams).start()
    }

    fun getPayOperator(): Int {
        return PayManagerNative.getPayOperator()
    }

    fun getMarketType(): Int {
        return PayManagerNative.getMarketType()
    }

    /**
     * Sub-result callbacks are registered on PayManagerImpl, while pay-result callbacks go to
     * PayManagerNative, so the two callback lists live in different objects.
     */
    fun addPaySubResultCallback(callback: PayManagerImpl.PaySubCallback) {
        PayManagerImpl.getInstance().addPaySubResultCallback(callback)
    }

    fun addPayResultCallback(callback: PayManagerImpl.PayCallback) {
        PayManagerNative.addPayResultCallback(callback)
    }

    /**
     * Synchronous variant: it runs UnshippedOrderTask on a new thread and blocks the caller on the
     * latch, which has no timeout, until the latch is counted down. It then returns whatever
     * string is in the one-slot array, or null if nothing was written. If the wait is interrupted,
     * the trace is printed and the slot's current value is returned anyway.
     */
    fun getUnshippedOrderList(): String? {
        val countDownLatch = CountDownLatch(1)
        val orderInfo = arrayOfNulls<String>(1)
        val consumeOrderTask = UnshippedOrderTask(orderInfo, countDownLatch)
        Thread(consumeOrderTask).start()
        try {
            countDownLatch.await()
        } catch (ex: InterruptedException) {
            ex.printStackTrace()
        }
        val logBuilder = StringBuilder()
        Q0.a_2.u(byteArrayOf(), 115, logBuilder)
        A1.g.l(byteArrayOf(), 70, logBuilder.append(orderInfo[0]).toString())
        return orderInfo[0]
    }

    /**
     * Asynchronous variant: it queries OrderManager on a new thread and delivers the JSON through
     * unshippedListener on that same worker thread, not the main thread.
     */
    fun getUnshippedOrderListInThread() {
        val thread = Thread(Runnable {
            val result = JSONObject()
            val listObj = OrderManager.getInstance().queryUnshippedOrder()
            try {
                val state: Int
                // A non-empty list gives code 200, the order array and state 1; a null or empty
                // list gives code -1, an empty array and state 0. Each order becomes one object
                // with its id, expire time, trade state, description, pay id, price and type,
                // placed at its list index.
                if (listObj != null && listObj.size != 0) {
                    val orderArray = JSONArray()
                    for (i in listObj.indices) {
                        val tempOrder = JSONObject()
                        tempOrder.put(e.a_2.a(39, byteArrayOf()), listObj[i].orderId)
                        tempOrder.put(e.a_2.a(87, byteArrayOf()), listObj[i].expireTime)
                        tempOrder.put(m_2.b(244, byteArrayOf()), listObj[i].tradeState)
                        tempOrder.put(e.a_2.a(218, byteArrayOf()), listObj[i].payDesc)
                        tempOrder.put(m_2.b(159, byteArrayOf()), listObj[i].payId)
                        tempOrder.put(e.a_2.a(170, byteArrayOf()), listObj[i].payPrice)
                        tempOrder.put(e.a_2.a(48, byteArrayOf()), listObj[i].payType)
                        orderArray.put(i, tempOrder)
                    }
                    result.put(e.a_2.a(95, byteArrayOf()), 200)
                    result.put(m_2.b(230, byteArrayOf()), orderArray)
                    state = 1
                } else {
                    result.put(e.a_2.a(6, byteArrayOf()), -1)
                    result.put(m_2.b(114, byteArrayOf()), JSONArray())
                    state = 0
                }
                LogUtil.d(e.a_2.a(40, byteArrayOf()), m_2.b(110, byteArrayOf()) + result.toString())
                if (unshippedListener != null) {
                    unshippedListener!!.onResult(state, result.toString())
                }
            } catch (ex: JSONException) {
                try {
                    val errObj = JSONObject()
                    errObj.put(e.a_2.a(171, byteArrayOf()), -1)
                    errObj.put(m_2.b(133, byteArrayOf()), JSONArray())
                    if (unshippedListener != null) {
                        unshippedListener!!.onResult(-1, errObj.toString())
                    }
                } catch (ignored: JSONException) {
                    // the error result could not be built, nothing is reported
                }
            }
        })
        thread.start()
    }

    fun getDefaultPayType(): Int {
        return PayManagerNative.getDefaultPayType()
    }

    /**
     * Returns the FeeInfo of the pay agent registered for payType, or null when PayManagerImpl has
     * no agent for it.
     */
    fun getFeeInfo(payType: Int): FeeInfo? {
        val payAgent = PayManagerImpl.getInstance().getPayAgent(payType)
        if (payAgent != null) {
            return payAgent.feeInfo
        }
        return null
    }

    /**
     * A null result here makes orderPay(consumeType, map) skip its fee lookup and makes
     * orderPay(typeId, orderId) place no order.
     */
    fun getDefaultFeeInfo(): FeeInfo? {
        return getFeeInfo(getDefaultPayType())
    }

    fun getPayParams(): PayParams? {
        return payParams
    }

    /**
     * This overload passes an empty trade id to OrderManager; the two-argument overload below
     * passes a given one.
     */
    fun queryAliPaySubResult(queryAliPayCallback: PaySubQueryCallback?) {
        OrderManager.getInstance().queryAliPaySubResult("", queryAliPayCallback)
    }

    /**
     * Reports a payment result. With a non-empty orderId, the saved record is fetched and handled
     * by one of two branches that test for entries in it; the record is removed from the cache
     * when proId is 2 or 3. Without an order id, the pending orderTempInfo is reported instead.
     */
    fun reportPayResult(orderId: String?, resultCode: Int, proId: Int, typeId: Int) {
        LogUtil.d(m_2.b(54, byteArrayOf()), m_2.b(190, byteArrayOf()))
        if (orderId != null && orderId.length > 0) {
            val tempData = getInstance().getPayGiftParam(orderId, proId == 2 || proId == 3)
            // First branch: a record lacking a certain key gets typeId, proId and a fixed marker
            // written in, is saved back when proId is 1, and goes to TjPayCharge. The method
            // returns after that.
            if (tempData != null && !tempData.isEmpty() && !tempData.containsKey(m_2.b(207, byteArrayOf()))) {
                LogUtil.d(m_2.b(243, byteArrayOf()), e.a_2.a(9, byteArrayOf()))
                tempData[m_2.b(251, byteArrayOf())] = "" + typeId
                tempData[m_2.b(241, byteArrayOf())] = "" + proId
                LogUtil.d(e.a_2.a(141, byteArrayOf()), m_2.b(238, byteArrayOf()))
                tempData[m_2.b(52, byteArrayOf())] = m_2.b(13, byteArrayOf())
                // proId 1 writes the updated record back under orderId. With proId 2 or 3,
                // getPayGiftParam has already removed it, so it stays removed.
                if (proId == 1) {
                    getInstance().putPayMap(orderId, tempData)
                }
                TjPayCharge(tempData, P0.a_2.i("", resultCode), proId, orderId, typeId)
                return
            }
            // Second branch: a record carrying a certain key only gets typeId and proId updated
            // and, for proId 1, saved back; no event is sent. A null record is only logged.
            if (tempData != null && !tempData.isEmpty() && tempData.containsKey(m_2.b(222, byteArrayOf()))) {
                LogUtil.d(e.a_2.a(193, byteArrayOf()), m_2.b(4, byteArrayOf()))
                tempData[e.a_2.a(83, byteArrayOf())] = "" + typeId
                tempData[e.a_2.a(59, byteArrayOf())] = "" + proId
                if (proId == 1) {
                    getInstance().putPayMap(orderId, tempData)
                }
            }
            if (tempData == null) {
                LogUtil.d(e.a_2.a(198, byteArrayOf()), e.a_2.a(99, byteArrayOf()))
            }
            return
        }
        LogUtil.d(e.a_2.a(162, byteArrayOf()), e.a_2.a(227, byteArrayOf()))
        // With no order id, the live orderTempInfo gets a timestamp, is reported and is then
        // cleared, so the same pending order is not reported twice. An empty map is only logged.
        val tempData = getInstance().getOrderTempInfo()
        LogUtil.e(m_2.b(143, byteArrayOf()), e.a_2.a(151, byteArrayOf()) + tempData[m_2.b(46, byteArrayOf())])
        if (!tempData.isEmpty()) {
            LogUtil.d(m_2.b(173, byteArrayOf()), e.a_2.a(230, byteArrayOf()))
            val currentTime = System.currentTimeMillis().toString()
            tempData[e.a_2.a(130, byteArrayOf())] = currentTime
            TjPayCharge(tempData, "" + resultCode, proId, "", typeId)
            getInstance().clearOrderTempInfo()
            return
        }
        LogUtil.d(m_2.b(189, byteArrayOf()), e.a_2.a(209, byteArrayOf()))
    }

    /**
     * Same latch pattern as getUnshippedOrderList. ConsumeOrderTask gets the order id, the
     * one-slot result array and the latch, and the caller stays blocked until the latch is counted
     * down, then receives the slot's value or null.
     */
    fun consumeOrderLocked(orderId: String): String? {
        val countDownLatch = CountDownLatch(1)
        val result = arrayOfNulls<String>(1)
        val consumeOrderTask = ConsumeOrderTask(orderId, result, countDownLatch)
        Thread(consumeOrderTask).start()
        try {
            countDownLatch.await()
        } catch (ex: InterruptedException) {
            ex.printStackTrace()
        }
        LogUtil.d(m_2.b(3, byteArrayOf()), m_2.b(176, byteArrayOf()) + result[0])
        return result[0]
    }

    /**
     * When ManagerService has no payCommonService, the safe call skips the dialog and nothing
     * happens.
     */
    fun showApproveCommonDialog() {
        val payCommonService: PayCommonService? = ManagerService.payCommonService
        payCommonService?.showApproveCommonDialog()
    }

    /**
     * Checks an order on the server from a new thread; an empty orderId starts no thread. The
     * request is a JSON object holding the order id, Base64-encoded with Base64Util, appended to
     * the URL from Utils.getHostUrl and sent as an HTTP GET. An empty response body returns
     * without any notification.
     */
    fun checkOrderId(orderId: String) {
        if (orderId.length > 0) {
            object : Thread() {
                override fun run() {
                    val orderId1 = orderId
                    val url = Utils.getHostUrl(m_2.b(39, byteArrayOf()), m_2.b(88, f.a_2.a(byteArrayOf())))
                    val reqObj = JSONObject()
                    try {
                        reqObj.put(m_2.b(0, f.a_2.a(byteArrayOf())), orderId1)
                        val base64String: String = Base64Util.encode(reqObj.toString())
                        val url1 = "$url$base64String"
                        val header = HttpClient()
                        val response = header.get(url1)
                        val body = response.body
                        if (TextUtils.isEmpty(body)) {
                            return
                        }
                        val rootObj = JSONObject(body)
                        // Amount 0 is reported only when the top-level status matches and the
                        // nested detail object's field matches its expected value. Any other
                        // parseable response, including a matching status with a non-matching
                        // detail, falls through to amount 1.
                        if (rootObj.has(m_2.b(120, f.a_2.a(byteArrayOf())))
                            && rootObj.getString(m_2.b(72, byteArrayOf())).equals(m_2.b(94, f.a_2.a(byteArrayOf())), ignoreCase = true)
                            && rootObj.has(m_2.b(46, byteArrayOf()))
                        ) {
                            val objDetail = JSONObject(rootObj.getString(m_2.b(0, byteArrayOf())))
                            if (objDetail.has(m_2.b(14, f.a_2.a(byteArrayOf())))
                                && objDetail.getString(m_2.b(120, byteArrayOf())).equals(m_2.b(57, byteArrayOf()), ignoreCase = true)
                            ) {
                                notifyInventoryFinish(orderId1, 0)
                                return
                            }
                        } else {
                            LogUtil.i(m_2.b(137, byteArrayOf()), body)
                        }
                        notifyInventoryFinish(orderId1, 1)
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }
            }.start()
        }
    }

    fun queryAliPaySubResult(tradeId: String, callback: PaySubQueryCallback?) {
        OrderManager.getInstance().queryAliPaySubResult(tradeId, callback)
    }

    /**
     * This method and the exit, more-games, appraise and market methods below only forward to
     * PayManagerImpl.
     */
    fun openExitGame() {
        PayManagerImpl.getInstance().openExitGame()
    }

    fun setGameExitCallback(onGameExitCallback: Runnable) {
        PayManagerImpl.getInstance().setOnGameExitCallback(onGameExitCallback)
    }

    fun setOpenExitGameCallback(onOpenExitGameCallback: Runnable) {
        PayManagerImpl.getInstance().setOpenExitGameCallback(onOpenExitGameCallback)
    }

    fun openMoreGame() {
        PayManagerImpl.getInstance().openMoreGame()
    }

    fun isExitGame(): Boolean {
        return PayManagerImpl.getInstance().isExitGame()
    }

    fun isMoreGame(): Boolean {
        return PayManagerImpl.getInstance().isMoreGame()
    }

    fun openAppraise(): Boolean {
        return PayManagerImpl.getInstance().openAppraise()
    }

    fun openMarket(packageName: String): Boolean {
        return PayManagerImpl.getInstance().openMarket(packageName)
    }

    /**
     * PayManagerImpl is initialised first, then the default game-exit, pay-result, inventory and
     * unshipped callbacks are installed; PayResultCallback and InventoryCallback receive this
     * instance. The setUnshippedCallback call here replaces any listener set before init.
     */
    fun init(context: Context?) {
        PayManagerImpl.getInstance().init(context)
        LogUtil.d(m_2.b(191, byteArrayOf()), m_2.b(181, byteArrayOf()))
        getInstance().setGameExitCallback(GameExitCallback())
        getInstance().addPayResultCallback(PayResultCallback(this))
        PayManagerImpl.getInstance().addInventoryCallback(InventoryCallback(this))
        getInstance().setUnshippedCallback(UnshippedCallback())
    }

    /**
     * Passing null removes the listener, after which getUnshippedOrderListInThread results are
     * dropped.
     */
    fun setUnshippedCallback(callback: UnshippedListener?) {
        unshippedListener = callback
    }

    fun openCertification(callback: PayManagerImpl.CertificationListener?) {
        PayManagerImpl.getInstance().openCertification(callback)
    }

    fun isCertificationed(): Boolean {
        return PayManagerImpl.getInstance().isCertificationed()
    }

    fun setCCertificationListener(callback: PayManagerImpl.CertificationListener?) {
        PayManagerImpl.getInstance().setCCertificationListener(callback)
    }

    /**
     * The callback is wrapped in PrivilegeGameTask and posted to the UI thread through
     * ThreadUtil.runOnUiThread.
     */
    fun setvivoPrivilegeGame(callback: Runnable?) {
        ThreadUtil.runOnUiThread(PrivilegeGameTask(callback))
    }

    /**
     * Offers another attempt after a failed payment, using the agents for pay types 11 and 10
     * looked up on PayManagerImpl. Each initialised agent gets a copy of the params with pay times
     * 2 and its own type, plus a button that dismisses the dialog and reorders through
     * orderPay(map).
     */
    fun showPayFailDialog(context: Context, payParams: PayParams) {
        val dialog = PayFailDailog(context)
        val wxAgent = PayManagerImpl.getInstance().getPayAgent(11)
        val instance = PayManagerImpl.getInstance()
        var payType = 10
        val zfbAgent = instance.getPayAgent(10)
        val payDesc = payParams.getPayDesc()
        val paramsMap = PayParams.PayParams2HashMap(payParams)
        // Cancel reports the pending orderTempInfo, if any, as an event with app and project ids,
        // six record fields and the JSON extras. It then sets pay result 2 on the original params,
        // finishes them through PayManagerImpl.onPayFinish and closes the dialog.
        dialog.setCancelClickListener(View.OnClickListener {
            val tempInfo = getOrderTempInfo()
            if (!tempInfo.isEmpty()) {
                val tjParams = HashMap<String, String?>()
                tjParams[e.a_2.a(85, byteArrayOf())] = Utils.get_appid()
                tjParams[m_2.b(70, byteArrayOf())] = Utils.get_prjid()
                tjParams[e.a_2.a(58, byteArrayOf())] = tempInfo[e.a_2.a(94, byteArrayOf())]
                tjParams[e.a_2.a(196, byteArrayOf())] = tempInfo[m_2.b(30, byteArrayOf())]
                tjParams[m_2.b(22, byteArrayOf())] = tempInfo[e.a_2.a(226, byteArrayOf())]
                tjParams[m_2.b(225, byteArrayOf())] = tempInfo[m_2.b(115, byteArrayOf())]
                tjParams[m_2.b(125, byteArrayOf())] = tempInfo[e.a_2.a(187, byteArrayOf())]
                tjParams[e.a_2.a(177, byteArrayOf())] = tempInfo[e.a_2.a(174, byteArrayOf())]
                val tjMapData = tempInfo[m_2.b(60, byteArrayOf())]
                if (tjMapData != null && tjMapData.length > 0) {
                    try {
                        tjParams.putAll(SPUtil.json2Map(tjMapData))
                    } catch (ex: Exception) {
                        LogUtil.d(m_2.b(108, byteArrayOf()), e.a_2.a(127, byteArrayOf()) + ex.toString())
                    }
                }
                TJManager.getInstance().event(CoreManager.getInstance().context, e.a_2.a(134, byteArrayOf()), tjParams)
            }
            payParams.setPayResult(2)
            PayManagerImpl.getInstance().onPayFinish(payParams)
            dialog.dismiss()
        })
        val wxType: Int
        var agentCount: Int
        if (wxAgent != null && wxAgent.isInited()) {
            val wxParams = PayParams(paramsMap)
            wxParams.setPayTimes(2)
            wxParams.setPayType(11)
            dialog.setWxClickListener(View.OnClickListener {
                dialog.dismiss()
                val orderMap = HashMap<String, Any?>()
                orderMap[m_2.b(50, byteArrayOf())] = wxParams.getPayId()
                orderMap[e.a_2.a(160, byteArrayOf())] = wxParams.getPayPrice()
                orderMap[m_2.b(219, byteArrayOf())] = payDesc
                orderMap[m_2.b(147, byteArrayOf())] = wxParams.getPayType()
                orderMap[m_2.b(159, byteArrayOf())] = wxParams.getUserdata()
                orderPay(orderMap)
            })
            wxType = 11
            agentCount = 1
        } else {
            agentCount = 0
            wxType = 0
        }
        if (zfbAgent != null && zfbAgent.isInited()) {
            val zfbParams = PayParams(paramsMap)
            zfbParams.setPayTimes(2)
            zfbParams.setPayType(10)
            dialog.setZfbClickListener(View.OnClickListener {
                dialog.dismiss()
                val orderMap = HashMap<String, Any?>()
                orderMap[m_2.b(62, byteArrayOf())] = zfbParams.getPayId()
                orderMap[e.a_2.a(128, byteArrayOf())] = zfbParams.getPayPrice()
                orderMap[e.a_2.a(11, byteArrayOf())] = payDesc
                orderMap[e.a_2.a(45, byteArrayOf())] = zfbParams.getPayType()
                orderMap[e.a_2.a(88, byteArrayOf())] = zfbParams.getUserdata()
                orderPay(orderMap)
            })
            agentCount++
        } else {
            payType = wxType
        }
        // With both agents initialised, the dialog is shown. With exactly one, the payment is
        // reordered directly, without a dialog: only agent 11 gives payType 11 through the else
        // branch above, and only agent 10 keeps the initial 10. With neither, nothing is shown or
        // ordered.
        if (agentCount > 1) {
            dialog.show()
        } else if (agentCount == 1) {
            PayManagerNative.orderPay(payParams.getPayId(), payParams.getPayPrice(), payType, payParams.getUserdata(), payParams.getCustomData())
        }
    }

    /**
     * In getUnshippedOrderListInThread, resultCode is the state 1, 0 or -1 and resultData is the
     * JSON text.
     */
    interface UnshippedListener {
        fun onResult(resultCode: Int, resultData: String?)
    }

    fun orderPay(typeId: String) {
        orderPay(typeId, "")
    }

    /**
     * Looks typeId up in the default FeeInfo and passes the item's price and the default pay type
     * on to the four-argument overload. An unknown typeId or a missing FeeInfo places no order and
     * reports nothing.
     */
    fun orderPay(typeId: String, orderId: String) {
        val feeInfo = getDefaultFeeInfo()
        if (feeInfo != null) {
            val itemInfo = feeInfo.getFeeItem(typeId)
            if (itemInfo != null) {
                orderPay(typeId, itemInfo.price, getDefaultPayType(), orderId)
            }
        }
    }

    fun orderPay(typeId: String, payType: Int) {
        orderPay(typeId, payType, getDefaultPayType(), "")
    }

    fun orderPay(typeId: String, payType: Int, orderId: String) {
        orderPay(typeId, payType, getDefaultPayType(), orderId)
    }

    /**
     * Delegates with an empty custom-data string; the five-argument overload passes its own.
     */
    fun orderPay(typeId: String, payType: Int, proId: Int, orderId: String) {
        PayManagerNative.orderPay(typeId, payType, proId, orderId, "")
    }

    fun orderPay(typeId: String, payType: Int, proId: Int, orderId: String, customData: String) {
        PayManagerNative.orderPay(typeId, payType, proId, orderId, customData)
    }

    /**
     * Records the order through recordOrderInfo with reporting on and no extra params, then places
     * it through the two-string overload, whose fee lookup uses its first argument.
     */
    fun orderPay(orderId: String, payType: Int, payOperator: Int, payOrderInfo: String,
                 defaultOrderInfo: String, awardPrice: Int, awardName: String, consumeType: String,
                 productCode: String, feeCode: String) {
        Log.d(m_2.b(245, byteArrayOf()), m_2.b(68, byteArrayOf()))
        recordOrderInfo(orderId, payType, payOperator, payOrderInfo, defaultOrderInfo, awardPrice, awardName, consumeType, feeCode, null, true)
        LogUtil.d(e.a_2.a(98, byteArrayOf()), e.a_2.a(93, byteArrayOf()))
        orderPay(orderId, productCode)
    }

    /**
     * Last step before the native call, and the point where every map-based caller converges.
     * payType and awardPrice use getStringOrDefault, so a null, missing or empty value falls back
     * to its default, but toInt() still throws NumberFormatException on non-numeric text.
     */
    fun orderPay(map: MutableMap<String, Any?>) {
        var payExtra: String? = ""
        val orderId = if (map[m_2.b(181, f.a_2.a(byteArrayOf()))] == null) m_2.b(235, f.a_2.a(byteArrayOf())) else "" + map[m_2.b(222, byteArrayOf())]
        val payType = (if (map[m_2.b(193, byteArrayOf())] == null) m_2.b(242, f.a_2.a(byteArrayOf())) else getStringOrDefault(m_2.b(220, byteArrayOf()), m_2.b(202, byteArrayOf()), map)).toInt()
        val defaultType = "" + getDefaultPayType()
        val currentConsumeType = (if (map[m_2.b(165, byteArrayOf())] != null) getStringOrDefault(m_2.b(214, byteArrayOf()), defaultType, map) else defaultType).toInt()
        val userData = if (map[m_2.b(220, f.a_2.a(byteArrayOf()))] == null) "" else "" + map[m_2.b(81, f.a_2.a(byteArrayOf()))]
        val customData = if (map[m_2.b(35, f.a_2.a(byteArrayOf()))] == null) "" else "" + map[m_2.b(55, f.a_2.a(byteArrayOf()))]
        val awardPrice = (if (map[m_2.b(175, byteArrayOf())] == null) m_2.b(170, f.a_2.a(byteArrayOf())) else getStringOrDefault(m_2.b(171, f.a_2.a(byteArrayOf())), m_2.b(149, byteArrayOf()), map)).toInt()
        val awardName = if (map[m_2.b(18, byteArrayOf())] == null) "" else "" + map[m_2.b(25, byteArrayOf())]
        val currentConsumeDataType = if (map[m_2.b(36, byteArrayOf())] == null) "" else "" + map[m_2.b(178, f.a_2.a(byteArrayOf()))]
        val feeCode = if (map[m_2.b(86, byteArrayOf())] == null) m_2.b(48, f.a_2.a(byteArrayOf())) else "" + map[m_2.b(135, f.a_2.a(byteArrayOf()))]
        // isDuplicate starts true and becomes false only when a certain entry equals a fixed
        // value. It is passed as recordOrderInfo's isReport flag, so that match suppresses the
        // order event.
        var isDuplicate = true
        if (map[m_2.b(195, byteArrayOf())] != null) {
            isDuplicate = m_2.b(183, f.a_2.a(byteArrayOf())) != map[m_2.b(20, f.a_2.a(byteArrayOf()))]
        }
        if (map[m_2.b(209, byteArrayOf())] != null) {
            payExtra = map[m_2.b(154, f.a_2.a(byteArrayOf()))] as String?
        }
        // A non-empty extra JSON string here replaces payExtraParams. On a parse error, the
        // earlier value, or the empty map just created, stays and goes to recordOrderInfo.
        if (payExtra != null && !payExtra.isEmpty()) {
            if (payExtraParams == null) {
                payExtraParams = HashMap()
            }
            try {
                payExtraParams = SPUtil.json2Map(payExtra)
                orderTempInfo.put(m_2.b(165, f.a_2.a(byteArrayOf())), payExtra)
            } catch (ex: Exception) {
                LogUtil.d(m_2.b(78, byteArrayOf()), m_2.b(36, byteArrayOf()) + ex)
            }
        }
        recordOrderInfo(orderId, payType, currentConsumeType, userData, customData, awardPrice, awardName, currentConsumeDataType, feeCode, payExtraParams, isDuplicate)
        // A missing pay type entry is filled with getDefaultPayType(). The whole map, including
        // entries this method never read, is then serialised by JSONObject and handed to
        // PayManagerNative.orderPayObj.
        if (!map.containsKey(m_2.b(233, f.a_2.a(byteArrayOf())))) {
            map[m_2.b(238, f.a_2.a(byteArrayOf()))] = getDefaultPayType()
        }
        val orderObj = JSONObject(map)
        LogUtil.d(m_2.b(36, byteArrayOf()), m_2.b(0, byteArrayOf()) + orderObj.toString())
        PayManagerNative.orderPayObj(orderObj.toString())
    }

    companion object {
        @JvmStatic
        fun getInstance(): PayManager {
            // The cast relies on SingletonParent.getInstance returning the instance registered for
            // PayManager::class.java.
            return SingletonParent.getInstance(PayManager::class.java) as PayManager
        }

        /**
         * Returns def for a null map, a missing key or a null value; other values are turned into
         * strings, and an empty result also gives def. For example, Int 5 gives "5", while ""
         * gives def.
         */
        private fun getStringOrDefault(key: String, def: String, original: Map<*, *>?): String {
            if (original == null) return def
            val temp = original[key] ?: return def
            val result = if (temp is String) temp else "$temp"
            return if (!TextUtils.isEmpty(result)) {
                result
            } else def
        }

        /**
         * Called from checkOrderId's worker thread. Amount 0 means the server confirmed the order
         * and gives pay result 0 with one description; any other amount gives result 1 with the
         * other. In both cases the order id is passed as the trade id to
         * PayManagerImpl.onGotInventoryFinish.
         */
        private fun notifyInventoryFinish(consumeOrderId: String, amount: Int) {
            val payParams: PayParams
            if (amount == 0) {
                payParams = PayParams()
                payParams.setPayDesc(m_2.b(189, byteArrayOf()))
                payParams.setTradeId(consumeOrderId)
                payParams.setPayResult(0)
                PayManagerImpl.getInstance().onGotInventoryFinish(payParams)
                LogUtil.i(m_2.b(207, byteArrayOf()), m_2.b(226, byteArrayOf()))
            } else {
                payParams = PayParams()
                payParams.setPayDesc(m_2.b(254, byteArrayOf()))
                payParams.setTradeId(consumeOrderId)
                payParams.setPayResult(1)
                PayManagerImpl.getInstance().onGotInventoryFinish(payParams)
                LogUtil.i(m_2.b(33, f.a_2.a(byteArrayOf())), m_2.b(165, byteArrayOf()))
            }
        }
    }

}
