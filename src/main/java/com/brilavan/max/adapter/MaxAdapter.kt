/*
 * Routes ad requests from the shared ad framework to one of five AppLovin format providers, picked
 * by the request's type string. loadAdSource starts the AppLovin SDK and flips sdkInitialized, and
 * until that happens loadAD reposts itself on the main thread every second. Once the SDK is ready,
 * most loads are gated per placement code: a code with a cached success or a load less than a
 * minute old is queued in pendingAds, and loadCacheAd later takes the next usable request from
 * that queue. init must run before any load, show or close, because it creates the providers those
 * calls use.
 */
package com.brilavan.max.adapter

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import ad.applovin.formats.ActivityHolder
import ad.applovin.formats.AdProviderBase
import ad.applovin.formats.BannerAdProvider
import ad.applovin.formats.InterstitialAdProvider
import ad.applovin.formats.NativeAdProvider
import ad.applovin.formats.RewardedAdProvider
import ad.applovin.formats.SplashAdProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.common.ADSourceParam
import com.brilavan.ad.common.BaseAdapter
import com.brilavan.core.common.utils.LogUtil
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.m_2

class MaxAdapter : BaseAdapter() {

    companion object{
        @JvmField
        val TAG: String? = null
    }

    /**
     * Created in init. Any load, show or close before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bannerProvider: BannerAdProvider
    private lateinit var splashProvider: SplashAdProvider
    private lateinit var interstitialProvider: InterstitialAdProvider
    private lateinit var rewardedProvider: RewardedAdProvider
    private lateinit var nativeProvider: NativeAdProvider

    /**
     * Created on the first load that arrives before the SDK is ready. It is bound to the main
     * looper, so the retries run on the main thread.
     */
    private var handler: Handler? = null

    /**
     * Per-code FIFO of requests held back by the gate in loadAD. The lists are
     * CopyOnWriteArrayList, so loadCacheAd can remove entries while loadAD appends to the same
     * list.
     */
    private var pendingAds:ConcurrentHashMap<String, MutableList<ADParam>> = ConcurrentHashMap()
    /**
     * A code's presence here is enough for loadAD to queue new requests for it, however old its
     * load time is. Only clearLoadSuccessCache lifts that block.
     */
    private val loadSuccessCache:ConcurrentHashMap<String, ADParam> = ConcurrentHashMap()
    /**
     * Wall-clock millis of the last load sent to a provider for each code, written by readLoadAD.
     */
    private val loadedTimes: ConcurrentHashMap<String, Long> = ConcurrentHashMap()

    init {
        Timer()
    }

    /**
     * Only the AppLovin initialization callback sets this. loadAD polls it.
     */
    private var sdkInitialized = false
    /**
     * A code with no entry reads as loadTime 0, so it counts as old. Example: loaded at 1,000,000
     * ms and checked at 1,030,000 gives 30,000, which is not over 60,000, so the result is false.
     * At 1,070,000 it is true. Exactly 60,000 is still false.
     */
    fun checkCodeIsLoadedOver1Min(code:String):Boolean{
        val curTime = System.currentTimeMillis()
        val loadTime = try {
            if(loadedTimes.containsKey(code)){
                loadedTimes[code]!!
            }else{
                0L
            }
        }catch (e:Exception){
            0L
        }
        return (curTime - loadTime)> 1000 * 60
    }

    fun addLoadSuccessCache(code:String,adParam: ADParam){
        loadSuccessCache[code] = adParam
    }

    fun clearLoadSuccessCache(code:String){
        loadSuccessCache.remove(code)
    }

    /**
     * Writing 0 instead of removing the entry makes the elapsed time equal the current epoch time,
     * so the one-minute gate opens at once.
     */
    fun refreshAdLoadedTime(code:String){
        loadedTimes[code] = 0L
    }

    fun addLoadedTime(code:String){
        loadedTimes[code] = System.currentTimeMillis()
    }

    /**
     * Each provider gets this adapter before the base class initializes.
     */
    override fun init(activity: Activity): Boolean {
        bannerProvider = BannerAdProvider(this);
        splashProvider = SplashAdProvider(this);
        interstitialProvider = InterstitialAdProvider(this);
        rewardedProvider = RewardedAdProvider(this);
        nativeProvider = NativeAdProvider(this);
        return super.init(activity);
    }

    override fun applicationOnCreate(application: Application) {
        super.applicationOnCreate(application)
        LogUtil.i(m_2.b(51, byteArrayOf()), e.a_2.a(207, byteArrayOf()))
    }

    override fun getName(): String {
        return m_2.b(243, byteArrayOf())
    }

    override fun checkAD(adParam: ADParam) {
    }

    /**
     * 清理超时广告
     */
    override fun clearTimeOutAd(adParam: ADParam) {
        // Unknown types mark the request as a failed load and return without closing anything.
        val baseProvider: AdProviderBase = when (adParam.type) {
            m_2.b(114, byteArrayOf()) -> bannerProvider
            m_2.b(20, byteArrayOf()) -> interstitialProvider
            e.a_2.a(19, byteArrayOf()) -> splashProvider
            m_2.b(180, byteArrayOf()) -> nativeProvider
            e.a_2.a(124, byteArrayOf()) -> rewardedProvider
            m_2.b(36, byteArrayOf()) -> nativeProvider
            m_2.b(169, byteArrayOf()) -> interstitialProvider
            else -> {
                adParam.setStatusLoadFail("", m_2.b(80, byteArrayOf()))
                return
            }
        }
        baseProvider.close(adParam)
    }

    /**
     * 展示广告
     */
    override fun openAD(adParam: ADParam, container: ADContainer) {
        val type = adParam.type
        val builder = StringBuilder()
        P0.a_2.r(82, byteArrayOf(), builder, type)
        LogUtil.i(e.a_2.a(88, byteArrayOf()), builder.append(e.a_2.a(205, byteArrayOf())).append(adParam.openType).toString())
        // Same type-to-provider mapping as for loading. An unknown type reports an open failure
        // instead of showing.
        val baseProvider: AdProviderBase = when (type) {
            m_2.b(183, byteArrayOf()) -> bannerProvider
            m_2.b(67, byteArrayOf()) -> interstitialProvider
            e.a_2.a(105, byteArrayOf()) -> splashProvider
            e.a_2.a(20, byteArrayOf()) -> nativeProvider
            m_2.b(82, byteArrayOf()) -> rewardedProvider
            m_2.b(184, byteArrayOf()) -> nativeProvider
            e.a_2.a(146, byteArrayOf()) -> interstitialProvider
            else -> {
                adParam.openFail("", m_2.b(198, byteArrayOf()))
                return
            }
        }
        baseProvider.show(adParam, container)
    }

    /**
     * 关闭并销毁广告
     */
    override fun closeAD(adParam: ADParam) {
        val type = adParam.type
        val builder = StringBuilder()
        P0.a_2.r(77, byteArrayOf(), builder, type)
        LogUtil.i(m_2.b(120, byteArrayOf()), builder.append(m_2.b(20, byteArrayOf())).append(adParam.openType).toString())
        // Unlike show and timeout cleanup, an unknown type here returns without reporting
        // anything.
        val baseProvider: AdProviderBase = when (type) {
            m_2.b(154, byteArrayOf()) -> bannerProvider
            m_2.b(102, byteArrayOf()) -> interstitialProvider
            e.a_2.a(84, byteArrayOf()) -> splashProvider
            m_2.b(17, byteArrayOf()) -> nativeProvider
            e.a_2.a(153, byteArrayOf()) -> rewardedProvider
            m_2.b(69, byteArrayOf()) -> nativeProvider
            e.a_2.a(93, byteArrayOf()) -> interstitialProvider
            else -> {
                return
            }
        }
        baseProvider.destroy(adParam)
    }

    /**
     * 初始化广告
     */
    override fun loadAdSource(adSourceParam: ADSourceParam) {
        LogUtil.i(e.a_2.a(63, byteArrayOf()), e.a_2.a(59, byteArrayOf()) + adSourceParam!!.appKey)
        // The SDK is initialized with the context from ActivityHolder, together with the app key
        // and a mediation provider name.
        val initConfig = AppLovinSdkInitializationConfiguration.builder(adSourceParam!!.appKey)
            .setMediationProvider(m_2.b(39, byteArrayOf()))
            .build()
        // Nothing else sets sdkInitialized, so loads keep being reposted until this callback runs.
        AppLovinSdk.getInstance(ActivityHolder.getContext()).initialize(initConfig) { appLovinSdkConfiguration ->
            LogUtil.i(m_2.b(30, f.a_2.a(byteArrayOf())), m_2.b(133, byteArrayOf()))
            sdkInitialized = true
        }
    }

    /**
     * Loads the first queued request for the code whose status is not above 2.
     */
    fun loadCacheAd(code: String){
        val adList: MutableList<ADParam>? = pendingAds[code]
        try {
            if(!adList.isNullOrEmpty()){
                // The head is taken and removed first. The loop then skips requests whose status
                // is above 2 and moves to the new head. Example: a queue of A (status 3) and B
                // (status 1) drops A, settles on B, removes B and passes it to loadAD.
                var pendingAd:ADParam? = adList[0]
                adList.remove(pendingAd)

                while (pendingAd!!.status > 2) {
                    adList.remove(pendingAd)
                    if (adList.isEmpty()) {
                        pendingAd = null // Ensure pendingAd is null if the queue is empty
                        break // Exit loop if the queue is empty
                    }
                    pendingAd = adList[0] // Try the next ad in the queue
                }
                if(pendingAd != null) {
                    adList.remove(pendingAd)
                    // This goes back through loadAD. If the code is still cached or was loaded
                    // recently, the request is queued again instead of loaded.
                    loadAD(pendingAd)
                }
            }
        }catch (t:Throwable){
            val builder = StringBuilder()
            LogUtil.e(m_2.b(67, f.a_2.a(byteArrayOf())), A1.g.d(68, byteArrayOf(), builder, t))
        }
    }

    fun readLoadAD(adParam: ADParam){
        val type = adParam.type
        val code = adParam.code
        val builder = StringBuilder()
        LogUtil.i(e.a_2.a(10, byteArrayOf()), A1.g.c(143, byteArrayOf(), builder, type))
        // The time is stamped before dispatch, so the one-minute window counts from the request,
        // not from a successful load.
        addLoadedTime(code)
        if (adParam.type != m_2.b(214, byteArrayOf()) && adParam.type != e.a_2.a(11, byteArrayOf()) && adParam.type != m_2.b(193, byteArrayOf())) {
            val params: HashMap<String, String> = HashMap<String, String>()
            params[e.a_2.a(47, byteArrayOf())] = code
            params[e.a_2.a(33, byteArrayOf())] = type
        }

        // Two distinct type keys reach the native provider and two reach the interstitial
        // provider. Any other type is marked as a failed load.
        when (type) {
            e.a_2.a(16, byteArrayOf()) -> bannerProvider!!.load(adParam)
            m_2.b(191, byteArrayOf()) -> interstitialProvider!!.load(adParam)
            m_2.b(149, byteArrayOf()) -> splashProvider!!.load(adParam)
            e.a_2.a(35, byteArrayOf()) -> nativeProvider!!.load(adParam)
            e.a_2.a(190, byteArrayOf()) -> rewardedProvider!!.load(adParam)
            m_2.b(92, byteArrayOf()) -> nativeProvider!!.load(adParam)
            e.a_2.a(118, byteArrayOf()) -> interstitialProvider!!.load(adParam)
            else -> adParam.setStatusLoadFail("", m_2.b(129, byteArrayOf()))
        }
    }

    /**
     * 加载广告
     */
    override fun loadAD(adParam: ADParam) {
        // There is no retry limit. Each attempt before the SDK is ready posts a fresh runnable
        // 1000 ms later with the same adParam.
        if(!sdkInitialized){
            if(handler == null){
                handler = Handler(Looper.getMainLooper())
            }
            handler!!.postDelayed(object : Runnable{
                override fun run() {
                    loadAD(adParam)
                }

            }, 1000)
            return
        }
        val type = adParam!!.type
        val id = adParam!!.id
        val builder = StringBuilder()
        Q0.a_2.r(185, byteArrayOf(), builder, type)
        LogUtil.i(m_2.b(138, byteArrayOf()), builder.append(m_2.b(239, f.a_2.a(byteArrayOf()))).append(id).toString())
        val code = adParam!!.code
        // These three types bypass the cache and time gate and are sent straight to a provider.
        if (adParam!!.type == m_2.b(158, f.a_2.a(byteArrayOf())) || adParam!!.type == m_2.b(64, byteArrayOf()) || adParam!!.type == m_2.b(71, f.a_2.a(byteArrayOf()))) {
            readLoadAD(adParam!!)
            return
        }

        // Example: a code loaded 20 s ago with no cached success fails the one-minute check, so
        // the request is queued. A code with a cached success is queued even if its last load was
        // an hour ago.
        if(loadSuccessCache.containsKey(code) || !checkCodeIsLoadedOver1Min(code)){
            val params: HashMap<String, String> = HashMap<String, String>()
            params[m_2.b(250, f.a_2.a(byteArrayOf()))] = code
            params[m_2.b(234, f.a_2.a(byteArrayOf()))] = type
            var adList: MutableList<ADParam>
            if(pendingAds.containsKey(code)){
                adList = pendingAds[code]?: CopyOnWriteArrayList<ADParam>()
                adList.add(adParam)
            }else{
                adList = CopyOnWriteArrayList<ADParam>()
                adList.add(adParam)
            }
            // Storing the list here also keeps a newly created list under its code.
            pendingAds[code] = adList
            return
        }

        // The gate is open, so the request is dispatched and its load time is stamped.
        readLoadAD(adParam)
    }
}
