/*
 * Wraps one Google Play BillingClient to look up a product, open the Play purchase screen for a
 * subscription or a one-time product, and then consume or acknowledge the purchases that come
 * back. Every outcome goes to a single registered GpPayResultCallback. Purchase updates arrive
 * through purchasesListener, which records whether the result was OK in resultOk and then passes
 * the purchases to handlePurchases. onResume reads resultOk to decide whether to query owned
 * purchases again, using listener objects that are given this helper. Building the flow params
 * also fills productInfoCache, which getProductInfo reads back. Call setPayResultCallback and
 * startConnection before either pay method, because every billing call runs on the one client that
 * startConnection connects.
 */
package com.brilavan.pay.gp

import android.app.Activity
import android.text.TextUtils

import androidx.annotation.NonNull

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager

import format.FieldAppender
import kotlin.jvm.internal.m_2
import logging.LogFormatter
import text.LabelAppender

import org.json.JSONException
import org.json.JSONObject

/**
 * Google Play 支付帮助类，需先调用 setPayResultCallback 注册支付结果回调，接着就可以调起 startSubsPay 或 startInAppPay 方法了。
 */
class GpHelper private constructor() {
    /**
     * Receives every success, failure and cancel outcome. All calls on it use ?., so outcomes are
     * dropped while it is null.
     */
    private var payResultCallback: GpPayResultCallback? = null

    /**
     * Passed as isHandleUse to handlePurchases from purchasesListener, so a purchase update is
     * consumed rather than acknowledged only while this is true. launchInAppFlow sets it to true
     * and launchSubsFlow sets it to false. Each listener call resets it to false afterwards.
     */
    private var purchaseFlowActive = false

    /**
     * Set to true when a purchase update is OK or when a billing flow launches with OK. The next
     * onResume that sees true clears it and skips the purchase query once.
     */
    private var resultOk = false

    /**
     * Counts calls to retryConnection. It is only ever incremented, so once it reaches 5 no
     * further reconnects happen for the life of the helper.
     */
    private var retryCount = 0

    private val productInfoCache = HashMap<String, ProductInfo>()

    /**
     * The only listener registered on the client, so it receives the result of every launched
     * billing flow, both in-app and subscription.
     */
    private val purchasesListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            LogUtil.d(
                m_2.b(
                    109,
                    byteArrayOf()
                ),
                m_2.b(
                    145,
                    f.a_2.a(byteArrayOf())
                ) + billingResult + m_2.b(
                    133,
                    byteArrayOf()
                ) + purchases
            )
            // Recorded before the purchases are handled, so the next onResume skips its query
            // after any OK update, even one whose purchases turn out PENDING or failed.
            resultOk =
                billingResult.responseCode == BillingClient.BillingResponseCode.OK
            //处理购买
            handlePurchases(billingResult, purchases, false, purchaseFlowActive)
            //重置购买标志
            resetPurchaseFlowActive()
        }

    /**
     * Built once per helper from the context held by CoreManager; the !! throws a
     * NullPointerException if that context is null when the helper is constructed. Pending
     * purchases are enabled for one-time products and prepaid plans, which is why handlePurchases
     * can see the PENDING state.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(CoreManager.getInstance().context!!)
        .setListener(purchasesListener)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .enablePrepaidPlans()
                .build()
        )
        .build()

    companion object {
        // Lazily created singleton shared by every getInstance caller.
        private var instance: GpHelper? = null

        /**
         * 获取实例对象
         */
        @JvmStatic
        fun getInstance(): GpHelper {
            // Double-checked creation: the outer check avoids taking the lock once the instance
            // exists, and the inner check inside the lock stops two racing threads from both
            // constructing a helper.
            if (instance == null) {
                synchronized(GpHelper::class.java) {
                    if (instance == null) {
                        instance =
                            GpHelper()
                    }
                }
            }
            return instance!!
        }

        // Static entry points that take an explicit helper. notifyFailed is private, so the
        // wrapper below is the only way to reach it from outside this class.
        @JvmStatic
        fun notifySuccess(helper: GpHelper, isReSub: Boolean) = helper.notifySuccess(isReSub)

        @JvmStatic
        fun notifyFailed(helper: GpHelper, errorMsg: String) = helper.notifyFailed(errorMsg)

        // Forwards all four arguments unchanged, so a caller restoring purchases chooses isReSub
        // and isHandleUse itself.
        @JvmStatic
        fun handlePurchases(helper: GpHelper, result: BillingResult?, purchases: List<Purchase?>?, isReSub: Boolean, isHandleUse: Boolean) =
            helper.handlePurchases(result, purchases, isReSub, isHandleUse)
    }

    /**
     * 处理购买完成或者恢复订阅数据
     *
     * @param isReSub       是否订阅恢复
     * @param isHandleUse   是否消耗商品
     */
    internal fun handlePurchases(
        billingResult: BillingResult?,
        purchases: List<Purchase?>?,
        isReSub: Boolean,
        isHandleUse: Boolean
    ) {
        LogFormatter.log(
            byteArrayOf(),
            97,
            m_2.b(
                243,
                f.a_2.a(byteArrayOf())
            )
        )
        // A null result ends processing without any callback.
        if (billingResult == null) {
            return
        }

        val responseCode = billingResult.responseCode
        // Only an OK code with a non-null list reaches the per-purchase loop. OK with a null list
        // falls through to the final else and reports debugMessage as a failure.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            //集合为空--即无需要处理的商品；一般是无查询到可恢复的数据
            if (purchases.isEmpty()) {
                // An empty list returns without any callback, so a restore that finds nothing
                // stays silent.
                LogUtil.d(
                    m_2.b(
                        61,
                        byteArrayOf()
                    ),
                    m_2.b(
                        82,
                        byteArrayOf()
                    )
                )
                return
            }

            LogUtil.d(
                m_2.b(
                    37,
                    f.a_2.a(byteArrayOf())
                ),
                m_2.b(
                    175,
                    byteArrayOf()
                ) + isHandleUse
            )

            // Each purchase produces its own callback or async request, so a list of three
            // purchases can notify the callback up to three times.
            for (purchase in purchases) {
                // Null entries are skipped without notice.
                if (purchase == null) {
                    continue
                }

                //购买状态
                val state = purchase.purchaseState
                val token = purchase.purchaseToken
                val orderId = purchase.orderId
                val tag = m_2.b(
                    115,
                    f.a_2.a(byteArrayOf())
                )
                // Collects the token and order id for a single debug line; the state is appended
                // just below.
                val builder = StringBuilder()
                LabelAppender.appendLabel(
                    221,
                    byteArrayOf(), builder, token
                )
                FieldAppender.appendField(
                    byteArrayOf(),
                    124, builder, orderId
                )
                LogUtil.d(
                    tag,
                    builder.append(m_2.b(53, byteArrayOf()))
                        .append(state).toString()
                )
                //状态为购买成功
                if (state == Purchase.PurchaseState.PURCHASED) {
                    // Consume path: the token is consumed asynchronously, and the result goes to a
                    // ConsumeResultListener built with this helper and isReSub. No callback fires
                    // here.
                    if (isHandleUse) {
                        LogUtil.d(
                            m_2.b(
                                141,
                                f.a_2.a(byteArrayOf())
                            ), m_2.b(
                                70,
                                byteArrayOf()
                            )
                        )

                        //消耗该商品
                        billingClient.consumeAsync(
                            ConsumeParams.newBuilder()
                                .setPurchaseToken(token)
                                .build(),
                            ConsumeResultListener(this, isReSub)
                        )
                    } else {
                        // Acknowledge path, used only for purchases not yet acknowledged. An
                        // already acknowledged purchase goes to the else branch and is reported as
                        // a failure.
                        if (!purchase.isAcknowledged) {
                            LogUtil.d(
                                m_2.b(
                                    132,
                                    f.a_2.a(byteArrayOf())
                                ), m_2.b(
                                    160,
                                    byteArrayOf()
                                ) + token
                            )
                            //确认收据
                            AcknowledgePurchaseParams.newBuilder()
                            // Asynchronous; the result goes to an AcknowledgeListener holding this
                            // helper and isReSub, so success is reported from there rather than
                            // here.
                            billingClient.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(token)
                                    .build(),
                                AcknowledgeListener(this, isReSub)
                            )
                        } else {
                            //已确认过：通知失败
                            payResultCallback?.onFailed(
                                m_2.b(
                                    142,
                                    byteArrayOf()
                                )
                            )
                        }
                    }
                } else if (state == Purchase.PurchaseState.PENDING) {
                    //处理中
                    payResultCallback?.onCancel()
                } else {
                    // Any state other than PURCHASED or PENDING, such as UNSPECIFIED_STATE, is
                    // reported as a failure.
                    payResultCallback?.onFailed(
                        m_2.b(
                            23,
                            f.a_2.a(byteArrayOf())
                        )
                    )
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel maps to onCancel. Every other non-OK code reports the client's
            // debugMessage.
            payResultCallback?.onCancel()
        } else {
            val errorMsg = billingResult.debugMessage
            payResultCallback?.onFailed(errorMsg)
        }
    }

    /**
     * 重置购买标志为false
     */
    private fun resetPurchaseFlowActive() {
        purchaseFlowActive = false
    }

    /**
     * 重连机制--最多重试5次
     */
    private fun retryConnection() {
        // Worked count: calls made while retryCount is 0 through 4 reconnect, giving five
        // reconnects. At 5 and above only the counter grows. The increment runs right after
        // startConnection returns, which is before the asynchronous setup result arrives.
        if (retryCount < 5) { // 最大重试次数
            LogUtil.d(
                e.a_2.a(36, byteArrayOf()),
                e.a_2.a(
                    45,
                    byteArrayOf()
                ) + retryCount
            )
            // Each reconnect registers a new state listener, so a later disconnect re-enters this
            // method.
            startConnection()
        }
        retryCount++
    }

    fun setPayResultCallback(payResultCallback: GpPayResultCallback?) {
        // Replaces any earlier callback; passing null silences all outcomes.
        this.payResultCallback = payResultCallback
    }

    /**
     * 建立连接
     */
    fun startConnection() {
        LogUtil.d(
            e.a_2.a(127, byteArrayOf()),
            m_2.b(
                130,
                byteArrayOf()
            )
        )
        // Connection results are only logged, except SERVICE_DISCONNECTED and disconnect events,
        // which retry. Other setup errors are not retried.
        billingClient.startConnection(object : BillingClientStateListener {
            /**
             * 建立连接后回调
             * @param billingResult  连接结果
             */
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                LogUtil.d(
                    e.a_2.a(57, byteArrayOf()),
                    e.a_2.a(90, byteArrayOf()) + billingResult.toString()
                )
                // A disconnect reported during setup goes through the same capped retry as a later
                // disconnect.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    //连接断开后重试
                    retryConnection()
                    return
                }
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    LogUtil.d(m_2.b(101, byteArrayOf()), e.a_2.a(132, byteArrayOf()))
                } else {
                    LogUtil.d(e.a_2.a(75, byteArrayOf()), e.a_2.a(238, byteArrayOf()))
                }
            }

            /**
             * 连接断开回调
             */
            override fun onBillingServiceDisconnected() {
                // Fired when an established connection drops; it shares the retry budget with
                // setup failures.
                LogUtil.d(e.a_2.a(29, byteArrayOf()), m_2.b(134, byteArrayOf()))
                //连接断开后重试
                retryConnection()
            }
        })
    }

    /**
     * 查询并恢复未处理的购买
     */
    fun onResume() {
        LogUtil.d(
            e.a_2.a(169, byteArrayOf()),
            m_2.b(
                6,
                byteArrayOf()
            ) + resultOk
        )

        // Sends two queries, one per product-type string, each answered by its own listener given
        // this helper. Both run asynchronously, so their results may arrive in either order.
        if (!resultOk) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(e.a_2.a(244, byteArrayOf()))
                    .build(),
                PurchasesQueryListener(this),
            )
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(e.a_2.a(109, byteArrayOf()))
                    .build(),
                PurchasesQueryListener2(this),
            )
        } else {
            // Clearing the flag means only the single onResume right after an OK result skips the
            // query; the next one queries again.
            resultOk = false
        }
    }

    /**
     * Checks two features, queries details for productId, and launches one subscription flow per
     * returned product detail.
     */
    fun startSubsPay(
        activity: Activity,
        productId: String,
        logicId: String,
        extraParam: String
    ) {
        LogUtil.e(e.a_2.a(148, byteArrayOf()), e.a_2.a(129, byteArrayOf()))


        //是否支持
        val feature = e.a_2.a(193, byteArrayOf())

        // Both feature results are only logged; the purchase continues whatever they are.
        val supported = billingClient.isFeatureSupported(feature)

        val otherSupported = billingClient.isFeatureSupported(e.a_2.a(175, byteArrayOf()))

        LogUtil.d(
            e.a_2.a(117, byteArrayOf()),
            m_2.b(
                93,
                byteArrayOf()
            ) + supported + e.a_2.a(
                50,
                byteArrayOf()
            ) + otherSupported
        )

        //查询商品详情
        queryProductDetails(
            productId,
            e.a_2.a(1, byteArrayOf()),
            object : ProductDetailsResponseListener {
                // Runs on the billing library's callback thread once the details query finishes.
                override fun onProductDetailsResponse(
                    @NonNull billingResult: BillingResult,
                    @NonNull productDetailsList: MutableList<ProductDetails>
                ) {
                    LogUtil.d(
                        m_2.b(
                            177,
                            byteArrayOf()
                        ),
                        m_2.b(49, byteArrayOf()) + billingResult.toString() + m_2.b(
                            214,
                            byteArrayOf()
                        ) + productDetailsList
                    )
                    //返回错误
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        LogUtil.d(
                            e.a_2.a(
                                154,
                                byteArrayOf()
                            ),
                            m_2.b(
                                224,
                                byteArrayOf()
                            ) + billingResult.debugMessage
                        )

                        // On a disconnect this reconnects but does not repeat the query, so the
                        // caller still gets the failure and must start the payment again.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            startConnection()
                        }

                        notifyFailed(billingResult.debugMessage)

                        return
                    }

                    //找不到
                    if (productDetailsList.isEmpty()) {
                        // An OK result with no details means the product id was not found, which
                        // is reported through notifyFailed.
                        notifyFailed(
                            e.a_2.a(
                                121,
                                byteArrayOf()
                            )
                        )
                        return
                    }

                    //直接启动流程
                    for (productDetails in productDetailsList) {
                        // The query names a single product id, but a flow is launched for every
                        // detail the query returns.
                        LogUtil.d(
                            e.a_2.a(
                                66,
                                byteArrayOf()
                            ),
                            m_2.b(
                                198,
                                byteArrayOf()
                            ) + productDetails.toString()
                        )
                        launchSubsFlow(activity, productDetails, logicId, extraParam)
                    }
                }
            })
    }

    /**
     * Same path as startSubsPay, with a nullable activity, a different product type string, and no
     * feature check; flows are launched by launchInAppFlow.
     */
    fun startInAppPay(
        activity: Activity?,
        productId: String,
        logicId: String,
        extraParam: String
    ) {
        LogUtil.e(m_2.b(132, byteArrayOf()), m_2.b(254, byteArrayOf()))

        //查询商品详情
        queryProductDetails(
            productId,
            m_2.b(57, byteArrayOf()),
            object : ProductDetailsResponseListener {
                override fun onProductDetailsResponse(
                    @NonNull billingResult: BillingResult,
                    @NonNull productDetailsList: MutableList<ProductDetails>
                ) {
                    LogUtil.d(
                        e.a_2.a(
                            123,
                            byteArrayOf()
                        ),
                        m_2.b(
                            229,
                            byteArrayOf()
                        ) + billingResult + e.a_2.a(
                            132,
                            byteArrayOf()
                        ) + productDetailsList
                    )
                    //返回错误
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        LogUtil.d(
                            m_2.b(
                                23,
                                byteArrayOf()
                            ),
                            m_2.b(
                                175,
                                byteArrayOf()
                            ) + billingResult.debugMessage
                        )

                        // Reconnects on a disconnect but does not retry; the failure is still
                        // reported.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                            startConnection()
                        }

                        notifyFailed(billingResult.debugMessage)

                        return
                    }

                    //找不到
                    if (productDetailsList.isEmpty()) {
                        // No matching product for the id; reported as a failure.
                        notifyFailed(
                            m_2.b(
                                252,
                                byteArrayOf()
                            )
                        )
                        return
                    }

                    //直接启动流程
                    for (productDetails in productDetailsList) {
                        // One flow is launched for every detail returned for the requested id.
                        LogUtil.d(
                            e.a_2.a(
                                103,
                                byteArrayOf()
                            ),
                            e.a_2.a(
                                20,
                                byteArrayOf()
                            ) + productDetails.toString()
                        )
                        launchInAppFlow(activity, productDetails, logicId, extraParam)
                    }
                }
            })
    }

    /**
     * 启动内购
     */
    private fun launchInAppFlow(
        activity: Activity?,
        productDetails: ProductDetails,
        logicId: String,
        extraParam: String
    ) {
        LogUtil.e(
            m_2.b(
                198,
                byteArrayOf()
            ),
            m_2.b(
                72,
                f.a_2.a(byteArrayOf())
            )
        )
        // A null activity returns with no callback and leaves both flags unchanged, so the caller
        // hears nothing.
        if (activity != null) {
            //填入查到的商品信息
            val productDetailsList: MutableList<BillingFlowParams.ProductDetailsParams> = ArrayList()
            productDetailsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails).build()
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(logicId)
                .setObfuscatedProfileId(buildObfuscatedProfileId(productDetails, extraParam))
                .setProductDetailsParamsList(productDetailsList)
                .build()

            // Set before launching so that purchasesListener consumes the result. If the launch is
            // rejected, the flag stays true until the next listener call resets it.
            purchaseFlowActive = true
            val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
            LogUtil.d(
                m_2.b(
                    116,
                    f.a_2.a(byteArrayOf())
                ),
                m_2.b(86, byteArrayOf()) + billingResult
            )
            // On OK, resultOk is set so that the onResume that follows closing the Play screen
            // skips the query. A failed launch is only logged and no callback fires.
            if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                LogUtil.d(
                    m_2.b(
                        235,
                        f.a_2.a(byteArrayOf())
                    ),
                    m_2.b(
                        0,
                        byteArrayOf()
                    )
                )
                resultOk = true
            } else {
                LogUtil.d(
                    m_2.b(122, byteArrayOf()),
                    m_2.b(
                        90,
                        byteArrayOf()
                    )
                )
            }
        }
    }

    /**
     * 启动订阅支付流程， 此流程会拉起google play购买界面
     *
     * @param logicId   用户标识
     * @param extraParam    拓展参数
     */
    private fun launchSubsFlow(
        activity: Activity,
        productDetails: ProductDetails,
        logicId: String,
        extraParam: String
    ) {
        LogUtil.e(
            m_2.b(
                89,
                f.a_2.a(byteArrayOf())
            ),
            m_2.b(
                199,
                byteArrayOf()
            )
        )

        // Takes the first non-empty offer token. For tokens "", "", "t3", the loop breaks on "t3".
        // If the list is null or empty the value stays "", and if every token is empty it ends as
        // the last, empty token.
        var offerToken = ""
        val offerDetailsList = productDetails.subscriptionOfferDetails
        if (offerDetailsList != null && !offerDetailsList.isEmpty()) {
            for (i in offerDetailsList.indices) {
                offerToken = offerDetailsList[i].offerToken

                //找到offerToken直接退出循环
                if (!TextUtils.isEmpty(offerToken)) {
                    break
                }
            }
        }
        LogUtil.e(
            m_2.b(
                70,
                byteArrayOf()
            ),
            m_2.b(
                208,
                byteArrayOf()
            ) + offerToken
        )
        //填入查到的商品信息
        val productDetailsList: MutableList<BillingFlowParams.ProductDetailsParams> = ArrayList()
        // Unlike the in-app path, each product entry also carries the chosen offer token.
        productDetailsList.add(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails).setOfferToken(offerToken)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setObfuscatedAccountId(logicId) //混淆用户的帐号
            .setObfuscatedProfileId(buildObfuscatedProfileId(productDetails, extraParam)) //混淆的配置文件ID
            .setProductDetailsParamsList(productDetailsList)
            .build()

        // False so that purchasesListener acknowledges subscription purchases instead of consuming
        // them.
        purchaseFlowActive = false

        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        LogUtil.d(
            m_2.b(
                1,
                f.a_2.a(byteArrayOf())
            ),
            m_2.b(
                33,
                byteArrayOf()
            ) + billingResult
        )
        // An OK launch sets resultOk exactly as the in-app path does; a failed launch is only
        // logged and no callback fires.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            LogFormatter.log(
                byteArrayOf(),
                16,
                m_2.b(
                    181,
                    byteArrayOf()
                )
            )
            resultOk = true
        } else {
            LogFormatter.log(
                byteArrayOf(),
                129,
                m_2.b(
                    235,
                    byteArrayOf()
                )
            )
        }
    }

    /**
     * 通知成功
     *
     * @param isReSub 是否订阅恢复
     */
    internal fun notifySuccess(isReSub: Boolean) {
        // Reached from outside through the companion wrapper; isReSub tells the callback whether
        // this was a restore.
        payResultCallback?.onSuccess(isReSub)
    }

    /**
     * 通知失败
     *
     * @param errorMsg 错误信息
     */
    private fun notifyFailed(errorMsg: String) {
        payResultCallback?.onFailed(errorMsg)
    }

    /**
     * 构建混淆ProfileId对象，并缓存商品价格信息
     *
     * @param productDetails 商品详情
     * @param extraParam     缓存价格信息所用的键
     * @return 价格信息的JSON字符串，无一次性购买信息或出错时为空串
     */
    private fun buildObfuscatedProfileId(productDetails: ProductDetails, extraParam: String): String {
        // Products without one-time offer details get an empty profile id and leave the cache
        // untouched.
        val oneTimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetails
        if (oneTimePurchaseOfferDetails == null)
        {
            return ""
        }

        val objProfileId = JSONObject()
        return try {
            val priceCurrencyCode = oneTimePurchaseOfferDetails.priceCurrencyCode//价格货币 ISO 4217 货币代码
            // Micros are stored unscaled. For example, a price of 4.99 arrives as 4990000 and is
            // cached as the Double 4990000.0.
            val priceAmountMicros = oneTimePurchaseOfferDetails.priceAmountMicros

            // An empty extraParam skips caching, but the JSON is still built and returned.
            if (!TextUtils.isEmpty(extraParam)) {
                val productInfo = ProductInfo()
                productInfo.price = priceAmountMicros.toDouble()
                productInfo.currencyType = priceCurrencyCode
                productInfoCache.put(extraParam, productInfo)
            }
            // The JSON carries the currency code and the micros amount under two keys.
            objProfileId.put(m_2.b(
                109,
                byteArrayOf()
            ), priceCurrencyCode)
            objProfileId.put(m_2.b(
                30,
                f.a_2.a(byteArrayOf())
            ), priceAmountMicros)//1,000,000 微单位 = 1 货币单位

            LogUtil.d(
                m_2.b(
                    201,
                    byteArrayOf()
                ),
                m_2.b(
                    245,
                    byteArrayOf()
                ) + objProfileId
            )
            // Any JSONException from the puts yields an empty string instead of partial JSON. The
            // cache entry may already have been stored by then.
            objProfileId.toString()
        } catch (e: JSONException) {
            ""
        }
    }

    /**
     * 查询商品详情
     *
     * @param productId 商品ID
     * @param productType 查询类型
     */
    private fun queryProductDetails(productId: String, productType: String, productDetailsResponseListener: ProductDetailsResponseListener) {
        // An empty id returns without calling the listener, so neither pay method notifies the
        // callback in this case.
        if (TextUtils.isEmpty(productId)) {
            LogUtil.d(
                m_2.b(
                    107,
                    byteArrayOf()
                ),
                m_2.b(
                    12,
                    byteArrayOf()
                )
            )
            return
        }
        val tag = m_2.b(
            180,
            byteArrayOf(),
        )
        val builder = StringBuilder()
        LabelAppender.appendLabel(
            34,
            byteArrayOf(), builder, productId
        )
        LogUtil.d(
            tag,
            builder.append(m_2.b(
                255,
                byteArrayOf()
            )).append(productType)
                .toString()
        )

        // Only one product goes into the query, with the type chosen by the caller.
        val productSubsList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        //设置查询商品Id，和类型
        productSubsList.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        )
        val querySubsDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productSubsList)
            .build()
        // Asynchronous; the listener runs when Play answers.
        billingClient.queryProductDetailsAsync(querySubsDetailsParams, productDetailsResponseListener)
    }

    /**
     * 获取商品的价格货币单位信息
     */
    fun getProductInfo(logicId: String): ProductInfo? {
        if (TextUtils.isEmpty(logicId)) {
            return null
        }
        // A key with no entry falls through to null, as does any key whose product had no one-time
        // offer details.
        if (productInfoCache.containsKey(logicId))
        {
            return productInfoCache[logicId]
        }
        return null
    }

}
