/*
 * Loads one splash ad for a placement and unit, then reports either readiness or failure to a
 * SplashMiddleListener. load3 either shows a campaign from SplashCampaignCache or arms a timeout
 * on the main-thread Handler and sends a network request; the response is cut down to its first
 * ad, which goes through showAd into parallel loaders for zip, HTML, video, native images and
 * dynamic views. The loaders converge on notifyReady, which fires only once SplashCampaignCache
 * says every resource is ready, or on handleError, which grants one cache fallback while
 * retryPending is set. The volatile finished flag lets only the first success or failure of a load
 * reach the listener. setSettings and setSplashView must be called before load3, because load3 and
 * the loaders dereference both with !!.
 */
package com.mbridge.msdk.splash.manager

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.iab.omid.library.mmadbridge.ScriptInjector
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDao
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.download.DownloadError
import com.mbridge.msdk.foundation.download.download.H5DownLoadManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.entity.ReportEventData
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.same.SameUtils
import com.mbridge.msdk.foundation.same.directory.DirectoryManager
import com.mbridge.msdk.foundation.same.directory.DirectoryType
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.same.report.ReportSender
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.same.report.metrics.callback.MetricsCallback
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.CacheUtils
import com.mbridge.msdk.foundation.tools.CampaignUtils
import com.mbridge.msdk.foundation.tools.DownloadUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.foundation.tools.StringUtils
import com.mbridge.msdk.omsdk.OmidHelper
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.setting.UnitSetting
import com.mbridge.msdk.setting.util.SettingUtils
import com.mbridge.msdk.splash.common.SplashRequestData
import com.mbridge.msdk.splash.inter.SplashAdListener
import com.mbridge.msdk.splash.middle.SplashMiddleListener
import com.mbridge.msdk.splash.report.CampaignReporter
import com.mbridge.msdk.splash.request.SplashDeviceParams
import com.mbridge.msdk.splash.request.SplashRequestCallback
import com.mbridge.msdk.splash.request.SplashRequestBuilder
import com.mbridge.msdk.splash.request.SplashRequestInfo
import com.mbridge.msdk.splash.view.MBSplashView
import com.mbridge.msdk.splash.view.nativeview.NativeImageListener
import com.mbridge.msdk.videocommon.download.VideoDownloadManager
import com.mbridge.msdk.videocommon.listener.VideoCacheListener
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import codec.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * 开屏广告加载管理器，负责请求广告、资源下载、H5/视频/Native 加载和结果回调。
 */
class SplashLoadManager(
    private val placementId: String?,
    private val unitId: String?,
    private val customTimeout: Long,
) {
    /**
     * Taken once at construction; when it is null, requestAd fails at once with error 880025
     * instead of sending a request.
     */
    private val context: Context? = SdkController.getInstance().getContext()
    /**
     * Replaced only after a successful response has been handled in requestAd's callback; it stays
     * null until then, and getAdsData and getCreativeId read it.
     */
    private var ads: List<CampaignEx?>? = null
    private var splashView: MBSplashView? = null
    private var settings: UnitSetting? = null
    private var preloadEnabled: Boolean = false
    private var adPosition: Int = 0
    private var sizeWidth: Int = 0
    private var sizeHeight: Int = 0
    /**
     * load3 sets this on every path except the cache-mode-1 early return. handleError clears it on
     * the first failure so that exactly one cache fallback is tried, and notifyReady saves the
     * campaign to the cache only while it is still set.
     */
    private var retryPending: Boolean = false
    /**
     * Delay for timeoutRunnable, also handed to the network request; chosen in load3 from the
     * settings list, customTimeout or settings.loadTimeout.
     */
    private var timeoutMillis: Long = 0
    /**
     * Copied from the last CampaignUnit in filterAds and sent with the next request through
     * SplashRequestInfo.
     */
    private var sessionId: String? = null

    /**
     * Volatile because the timeout, Handler messages and listener callbacks all read it; once
     * true, both notifyReady and notifyError return without calling the listener.
     */
    @Volatile
    private var finished: Boolean = false
    /**
     * Sent as requestInfo.index. It goes up on each usable response, wraps to 0 past
     * settings.retryLimit, and is reset after request failures.
     */
    private var retryCount: Int = 0
    /**
     * Set by filterAds when an ad fails isCampaignValid; handleUnit checks its content to choose
     * between errors 880021 and 880003.
     */
    private var errorMessage: String = ""
    private var middleListener: SplashMiddleListener? = null
    private var requestId: String? = ""
    /**
     * Token of the current load. The timeout and Handler error paths have no token argument, so
     * they pass this field to handleError.
     */
    private var userId: String? = null
    /**
     * Mode of the current load; the timeout and the video-cache-complete message use it when they
     * have no mode of their own.
     */
    private var loadType: Int = 0
    /**
     * Held in a field so that clearListeners can drop the reference.
     */
    private var unitCacheListener: VideoCacheListener? = null
    private var zipListener: H5DownLoadManager.ZipDownloadListener? = null
    /**
     * Passed into SplashRequestData when a dynamic view is built.
     */
    private var viewType: Int = 0

    /** 设置视图类型 */
    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    /** 获取最近一次请求返回的广告数据 */
    fun getAdsData(): String? {
        // Serializes the ads of the last successful response; before any response, the list passed
        // in is null.
        return SameUtils.campaignsToString(ads)
    }

    /** 获取当前请求 ID */
    fun getRequestId(): String? {
        return requestId
    }

    fun getCreativeId(): String? {
        // Null when there are no ads or the first ad is null; otherwise the first ad's creative id
        // as a string.
        return ads?.firstOrNull()?.getCreativeId()?.toString()
    }

    /**
     * 主线程 Handler，接收回调并切到主线程处理：
     * - MSG_RESOURCE_READY：zip 资源下载完成，检查 H5 模板
     * - MSG_FAILED：加载失败，按错误处理
     * - MSG_CACHE_COMPLETE：视频缓存完成，检查是否可展示
     */
    private val mainHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            /** 处理发送过来的三种消息类型 */
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Download and cache listeners may call back on other threads; they post here so
                // that checkTemplate, handleError and notifyReady run on the main looper.
                when (msg.what) {
                    MSG_RESOURCE_READY -> {
                        val obj: Any? = msg.obj
                        // arg1 holds the load mode that loadZipResource put into the message.
                        val mode: Int = msg.arg1
                        // zip 资源下载完成后检查 H5 模板
                        if (obj is CampaignEx) {
                            checkTemplate(
                                H5DownLoadManager.getInstance().getH5ResAddress(obj.getAdZip()),
                                obj,
                                mode,
                            )
                        }
                    }

                    MSG_FAILED -> {
                        val obj: Any? = msg.obj
                        try {
                            if (obj is Bundle) {
                                val bundle: Bundle = obj
                                // Bundle.getInt returns 0 when the key is absent, and that value
                                // falls to the else branch below.
                                val mode: Int = bundle.getInt(StringDecoder.decode(126, byteArrayOf()))
                                val paramName: String? =
                                    bundle.getString(m_2.b(193, byteArrayOf()))
                                val f: CampaignEx? =
                                    bundle.getSerializable(m_2.b(123, byteArrayOf())) as CampaignEx?
                                val code: Int =
                                    when (mode) {
                                        // Example: a mode of 1 gives error 880004 and 2 gives
                                        // 880006; any other value, including the 0 of an absent
                                        // key, gives 880027.
                                        1 -> 880004

                                        2 -> 880006

                                        else -> 880027
                                    }
                                val splashError: SdkError = SdkError(code)
                                splashError.setReason(paramName)
                                // The campaign read from the bundle may be null; handleError and
                                // notifyError accept a null campaign.
                                handleError(splashError, userId, loadType, f)
                            }
                        } catch (e: Exception) {
                            // Any exception while reading the bundle, such as a failed cast of the
                            // serializable, ends as error 880024 with no campaign attached.
                            val splashError: SdkError = SdkError(880024)
                            splashError.setCause(e)
                            handleError(splashError, userId, loadType, null)
                        }
                    }

                    MSG_CACHE_COMPLETE -> {
                        val obj: Any? = msg.obj
                        if (obj is CampaignEx) {
                            // notifyReady still checks every resource, so a finished video alone
                            // does not complete the load when HTML or images are pending.
                            notifyReady(obj, loadType)
                        }
                    }
                }
            }
        }

    /** 加载超时回调，触发广告加载超时错误 */
    private val timeoutRunnable: Runnable =
        Runnable {
            // Runs on the main looper after timeoutMillis. Because it goes through handleError, a
            // timeout during the first attempt can still end in a cached ad shown by handleFailure
            // rather than a failure.
            handleError(SdkError(880010), userId, loadType, null)
        }

    /** 设置开屏配置 */
    fun setSettings(settings: UnitSetting) {
        this.settings = settings
    }

    /** 绑定开屏底层 View */
    fun setSplashView(splashView: MBSplashView) {
        this.splashView = splashView
    }

    /** 设置是否预加载 */
    fun setPreloadEnabled(preloadEnabled: Boolean) {
        this.preloadEnabled = preloadEnabled
    }

    /** 设置广告位置 */
    fun setAdPosition(adPosition: Int) {
        this.adPosition = adPosition
    }

    /** 设置广告位容器尺寸 */
    fun setSize(width: Int, height: Int) {
        this.sizeWidth = width
        this.sizeHeight = height
    }

    /**
     * 统一加载入口：优先使用可用的缓存广告，否则发起请求并启动超时计时。
     */
    fun load3(currentToken: String?, loadTypeValue: Int) {
        // Cleared so that a reused manager can report a result again; notifyReady and notifyError
        // set it back to true.
        this.finished = false
        userId = currentToken
        this.loadType = loadTypeValue
        // First cache lookup; handleFailure repeats it with the seventh argument set to true.
        // splashView!! throws if setSplashView was never called.
        val cached: CampaignEx? = SplashCampaignCache.findCampaign(splashView!!, placementId, unitId, currentToken, preloadEnabled, adPosition, false, false)
        // Zero when nothing is cached, and a zero timestamp skips the expiry branch further down.
        val cacheTimestamp: Long = cached?.getTimestamp() ?: 0L

        // 配置为 1、loadType 不为 1 且有缓存 -> 直接展示缓存广告
        if (settings!!.getCacheMode() == 1 && loadTypeValue != 1 && cached != null) {
            // retryPending is not touched on this path, so it keeps the value of the previous
            // load; on a new manager it is false, and a later failure goes straight to notifyError
            // without a cache fallback.
            showAd(cached, loadTypeValue)
            return
        }

        // Set before any network or cache-expiry path, which gives the first failure one cache
        // fallback in handleError.
        retryPending = true

        if (loadTypeValue == 1) {
            // loadType 为 1：使用配置的第一个超时值（秒）
            val timeouts: List<Int>? = settings!!.getTimeouts()
            // Seconds are turned into milliseconds: a timeout list of [5, 10] gives 5000 ms, and a
            // null or empty list gives 30000 ms.
            timeoutMillis = if (timeouts != null && timeouts.size > 0) {
                (timeouts[0] * 1000).toLong()
            } else {
                30000L
            }
        } else {
            // 其他：优先使用构造时传入的超时，否则使用配置值
            timeoutMillis = if (customTimeout <= 0) {
                // A customTimeout of zero or less means use settings.loadTimeout; a customTimeout
                // of 3000 is used as is.
                settings!!.loadTimeout.toLong()
            } else {
                customTimeout
            }
        }

        // 有缓存且无 token 时：缓存已过期则重新请求，否则直接展示缓存
        if (settings != null && cacheTimestamp > 0 && TextUtils.isEmpty(currentToken)) {
            // cacheTimeout is in seconds. With 1800 the limit is 1,800,000 ms, so a campaign
            // cached 2,000,000 ms ago counts as expired and a new request is sent.
            val preloadCacheExpired: Int = settings!!.getCacheTimeout() * 1000
            if ((System.currentTimeMillis() - cacheTimestamp) > preloadCacheExpired) {
                startTimeout(timeoutMillis)
                requestAd(context, currentToken, loadTypeValue)
            } else {
                // cached is non-null here because a positive timestamp comes only from a non-null
                // cached campaign. No timeout is armed on this path, so the result depends on
                // showAd reaching notifyReady or handleError.
                showAd(cached!!, loadTypeValue)
            }
        } else {
            // A token is present or nothing is cached, so the load always goes to the network with
            // the timeout armed.
            startTimeout(timeoutMillis)
            requestAd(context, currentToken, loadTypeValue)
        }
    }

    /** 启动超时计时器，到点未响应则触发加载超时 */
    private fun startTimeout(timeout: Long) {
        mainHandler.postDelayed(timeoutRunnable, timeout)
    }

    /** 取消超时计时器 */
    private fun cancelTimeout() {
        // Removes every pending post of this runnable, so a load that finishes cannot later be
        // failed by the timeout.
        mainHandler.removeCallbacks(timeoutRunnable)
    }

    /** 展示广告主流程入口：重置视图状态 -> 按类型加载 -> 检查是否已全部就绪 */
    private fun showAd(ad: CampaignEx, mode: Int) {
        // Reset for each ad; only loadDynamicView's onViewReady sets it back to true.
        splashView?.setDynamicView(false)
        if (ad.isDynamicView()) {
            loadNativeView(ad, mode)
        } else {
            splashView?.setSplashWebView()
        }
        // When the cache already reports every resource ready, for example for a cached campaign,
        // downloads are skipped and notifyReady runs at once.
        if (SplashCampaignCache.isResourceReady(splashView, ad)) {
            notifyReady(ad, mode)
        } else {
            loadResources(ad, mode)
        }
    }

    /**
     * 加载开屏广告资源（按需触发下载）。
     */
    private fun loadResources(ad: CampaignEx, mode: Int) {
        // Clears the ready flags so that isResourceReady reflects only the downloads started here.
        splashView!!.clearResState()
        if (!TextUtils.isEmpty(ad.getAdZip())) {
            loadZipResource(ad, mode)
        }
        // Dynamic ads rely on the zip and on the native images that showAd already started, so the
        // HTML, video and image branches are skipped.
        if (ad.isDynamicView()) {
            return
        }
        // Each non-empty field starts its own loader. They run in parallel, each calls notifyReady
        // when done, and only the call that finds every resource ready reports success.
        if (!TextUtils.isEmpty(ad.getAdHtml())) {
            loadHtmlAd(ad, mode)
        }
        if (!TextUtils.isEmpty(ad.getVideoUrlEncode())) {
            loadVideo(ad, mode)
        }
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            // For a non-dynamic ad, a failure in this image load is ignored by onImageFailed, so
            // it neither fails the load nor marks the image ready.
            loadNativeView(ad, mode)
        }
    }

    /**
     * 加载 HTML 类型广告（adHtml），注入 OMID 脚本后写入本地文件，再检查模板。
     */
    private fun loadHtmlAd(ad: CampaignEx, mode: Int) {
        var fos: FileOutputStream? = null
        var file: File? = null
        try {
            var exception: Exception? = null
            try {
                // A start event is reported before any file work; if the report throws, the
                // failure branch below runs instead.
                ReportSender.report(
                    StringDecoder.decode(195, byteArrayOf()),
                    ad,
                    "",
                    unitId,
                    StringDecoder.decode(210, byteArrayOf()),
                )
                // adHtml may already be a local path, since a successful pass stores the file path
                // back into it; an existing file is then reused without being rewritten.
                file = File(ad.getAdHtml())
                if (!file.exists()) {
                    val dirPath: String? = DirectoryManager.getPath(DirectoryType.HTML)
                    val html: String? = ad.getAdHtml()
                    val raw: String? = StringUtils.normalize(html)
                    var md5Name: String? = SameMD5.getMD5(raw)
                    if (TextUtils.isEmpty(md5Name)) {
                        // The file is named by the MD5 of the normalized HTML, so the same markup
                        // maps to the same file and is written once; when the hash is empty, the
                        // current time in milliseconds is used.
                        md5Name = System.currentTimeMillis().toString()
                    }
                    md5Name = md5Name + StringDecoder.decode(92, byteArrayOf())
                    val expectedFile: File = File(dirPath, md5Name)
                    file = expectedFile
                    // An existing file with that name is reused; fos then stays null and nothing
                    // is written.
                    if (!expectedFile.exists()) {
                        fos = FileOutputStream(expectedFile)
                        val isActive: Boolean = ad.isActiveOm()
                        val omContent: String = MBridgeConstans.OMID_JS_SERVICE_CONTENT
                        val appId: String = m_2.b(193, byteArrayOf())
                        val sdkVersion: String = SettingUtils.getInstance().getScriptContent()
                        val versionSep: String = StringDecoder.decode(205, byteArrayOf())
                        val adHtml: String? = ad.getAdHtml()
                        // Builds one string from two prefix parts, a separator and the HTML, then
                        // injects the OMID service script content into it.
                        val injected: String =
                            ScriptInjector.injectScriptContentIntoHtml(
                                omContent,
                                appId + sdkVersion + versionSep + adHtml,
                            )
                        val finalHtml: String =
                            if (isActive) OmidHelper.replaceScriptTemplate(injected) else injected
                        fos.write(finalHtml.toByteArray())
                        fos.flush()
                    }
                }
            } catch (e: Exception) {
                exception = e
            }
            // The success event is reported only when the file work raised nothing; an exception
            // in either step falls through to the failure report.
            if (exception == null) {
                try {
                    ReportSender.report(
                        m_2.b(11, byteArrayOf()),
                        ad,
                        "",
                        unitId,
                        StringDecoder.decode(50, byteArrayOf()),
                    )
                } catch (e: Exception) {
                    exception = e
                }
            }
            exception?.let { e ->
                e.printStackTrace()
                // On failure the mraid value is cleared and a failure event is reported; the
                // method still goes on to the file check below, which ends in error 880013 if no
                // readable file exists.
                ad.setMraid("")
                ReportSender.report(
                    m_2.b(127, byteArrayOf()),
                    ad,
                    e.message,
                    unitId,
                    StringDecoder.decode(220, byteArrayOf()),
                )
            }
        } catch (t: Throwable) {
            // 关闭文件后，异常按加载失败处理，其余错误继续抛出
            try {
                // If close() itself throws, or the rethrown Throwable is an Exception, the load
                // fails with 880013; Errors that are not Exceptions propagate to the caller.
                fos?.close()
                throw t
            } catch (e: Exception) {
                handleError(SdkError(880013), userId, mode, ad)
                return
            }
        }
        try {
            // Normal path; fos is null when the file already existed, and a failing close still
            // fails the load with 880013.
            fos?.close()
        } catch (e: Exception) {
            handleError(SdkError(880013), userId, mode, ad)
            return
        }
        try {
            // Only a readable regular file continues: adHtml is set to its absolute path and the
            // template is loaded from a URL made of a fixed prefix and that path.
            if (file != null && file.exists() && file.isFile && file.canRead()) {
                ad.setAdHtml(file.absolutePath)
                checkTemplate(m_2.b(85, byteArrayOf()) + file.absolutePath, ad, mode)
            } else {
                handleError(SdkError(880013), userId, mode, ad)
            }
        } catch (e: Exception) {
            handleError(SdkError(880013), userId, mode, ad)
        }
    }

    /** 加载视频类型广告：通过 VideoDownloadManager 下载缓存并监听完成回调 */
    private fun loadVideo(ad: CampaignEx, mode: Int) {
        // Callbacks may arrive off the main thread, so both post to mainHandler instead of calling
        // handleError or notifyReady directly.
        unitCacheListener =
            object : VideoCacheListener {
                /** 视频缓存失败：上报 SDK 错误，并通过 Handler 发送失败消息 */
                override fun onCacheFailed(errorMsg: String?, extra: String?) {
                    splashView!!.setVideoReady(false)
                    val msg: Message = Message.obtain()
                    val bundle: Bundle = Bundle()
                    bundle.putSerializable(m_2.b(166, byteArrayOf()), ad)
                    bundle.putString(StringDecoder.decode(190, byteArrayOf()), errorMsg)
                    // The integer 1 marks this bundle as a video failure.
                    bundle.putInt(StringDecoder.decode(31, byteArrayOf()), 1)
                    msg.obj = bundle
                    msg.what = MSG_FAILED
                    mainHandler.sendMessage(msg)
                }

                /** 视频缓存成功：发送缓存完成消息 */
                override fun onCacheSuccess(result: String?) {
                    splashView!!.setVideoReady(true)
                    val msg: Message = Message.obtain()
                    msg.obj = ad
                    msg.what = MSG_CACHE_COMPLETE
                    mainHandler.sendMessage(msg)
                }
            }
        val adList: CopyOnWriteArrayList<CampaignEx> = CopyOnWriteArrayList()
        adList.add(ad)
        // Registers a unit cache for this one ad, using the same ad type value 297 that
        // loadZipResource and requestAd pass.
        VideoDownloadManager.getInstance().createUnitCache(
            context,
            unitId,
            adList,
            297,
            unitCacheListener,
        )
        // When the video is already cached, it is marked ready and notifyReady runs at once;
        // otherwise a download starts and the listener above reports the result.
        if (!VideoDownloadManager.getInstance().isReady(
                297,
                unitId,
                ad.isBidCampaign(),
            )
        ) {
            VideoDownloadManager.getInstance().load(unitId)
        } else {
            splashView!!.setVideoReady(true)
            notifyReady(ad, mode)
        }
    }

    /** 加载 Native 图片：委托给 SplashCampaignCache 处理下载并回调 */
    private fun loadNativeView(ad: CampaignEx, mode: Int) {
        SplashCampaignCache.loadNativeImages(splashView, ad, object :
            NativeImageListener {
            /** Native 图片下载完成：动态模板场景下继续加载动态 View，然后检查是否就绪 */
            override fun onImageLoaded() {
                // For dynamic ads the image is only the first step: the image flag is set and the
                // dynamic view is built. notifyReady is called for every ad type and waits until
                // the remaining resources are ready.
                if (ad.isDynamicView() && splashView != null) {
                    splashView!!.setImageReady(true)
                    loadDynamicView(ad, mode)
                }
                notifyReady(ad, mode)
            }

            /** Native 图片下载失败：动态模板场景下按加载失败处理 */
            override fun onImageFailed() {
                // Only dynamic ads fail here with 880027; for other ads an image failure is not
                // reported at all.
                if (ad.isDynamicView() && splashView != null) {
                    splashView!!.setImageReady(false)
                    val splashError: SdkError = SdkError(880027)
                    handleError(splashError, userId, mode, ad)
                }
            }
        })
    }

    /**
     * 加载 H5 素材 zip 包：动态 View 使用 DownloadUtils 下载，
     * 否则使用 H5DownLoadManager 下载
     */
    private fun loadZipResource(ad: CampaignEx, mode: Int) {
        // The dynamic branch only reports download metrics; readiness for dynamic ads comes
        // through the image and dynamic-view callbacks, not through a Handler message.
        if (ad.isDynamicView()) {
            // 动态 View 模板：通过 DownloadUtils 下载 zip 包
            DownloadUtils.download(5, "", ad.getAdZip(), object :
                DownloadUtils.DownloadCallback {
                override fun onSuccess(
                    url: String?,
                    localPath: String?,
                    resultPath: String?,
                    extra: String?,
                    fromCache: Boolean,
                ) {
                    // Only fresh downloads are reported; cache hits send nothing.
                    if (!fromCache) {
                        saveCampaign(ad, url, true, "")
                    }
                }

                override fun onFailed(url: String?, error: DownloadError?) {
                    try {
                        val msg: String? =
                            if (error != null && error.getException() != null) {
                                error.getException().message
                            } else {
                                ""
                            }
                        saveCampaign(ad, url, false, msg)
                    } catch (e: Exception) {
                        if (MBridgeConstans.DEBUG) {
                            e.printStackTrace()
                        }
                    }
                }
            }, ad)
        } else {
            // 非动态 View 模板：通过 H5DownLoadManager 下载
            zipListener = object : H5DownLoadManager.ZipDownloadListener {
                override fun onSuccess(zipUrl: String?, localPath: String?, fromCache: Boolean) {
                    // 切到主线程处理资源就绪
                    val msg: Message = Message.obtain()
                    // Posts to the main looper with the mode in arg1; the Handler then runs
                    // checkTemplate on the unpacked H5 resource address.
                    msg.what = MSG_RESOURCE_READY
                    msg.obj = ad
                    msg.arg1 = mode
                    mainHandler.sendMessage(msg)
                    if (!fromCache) {
                        // The success report uses the ad's own zip URL rather than the URL from
                        // the callback.
                        val safeUrl: String? = ad.getAdZip()
                        saveCampaign(ad, safeUrl, true, "")
                    }
                }

                override fun onFailed(zipUrl: String?, errorMsg: String?) {
                    // 资源下载失败：上报错误，发送失败消息
                    val msg: Message = Message.obtain()
                    msg.what = MSG_FAILED
                    val bundle: Bundle = Bundle()
                    bundle.putSerializable(
                        StringDecoder.decode(170, byteArrayOf()),
                        ad,
                    )
                    bundle.putString(
                        StringDecoder.decode(198, byteArrayOf()),
                        errorMsg,
                    )
                    // The integer 2 marks this bundle as a zip failure.
                    bundle.putInt(m_2.b(97, byteArrayOf()), 2)
                    msg.obj = bundle
                    mainHandler.sendMessage(msg)
                    saveCampaign(ad, zipUrl, false, errorMsg)
                }
            }
            val reporter: ReportMetrics = ReportMetrics()
            reporter.setAdType(297)
            reporter.setResourceType(2)
            reporter.setCampaign(ad)
            // h3c comes from the ad's AabEntity, or 0 when the ad has none.
            val h3c: Int = if (ad.getAabEntity() != null) ad.getAabEntity().h3c else 0
            reporter.setH3c(h3c)
            // 下载结果通过 zipListener 回调
            H5DownLoadManager.getInstance().downloadH5Res(
                reporter,
                ad.getAdZip(),
                zipListener,
            )
        }
    }

    /** 动态 View 图片就绪后，解析 adZip 参数并加载动态 View */
    private fun loadDynamicView(ad: CampaignEx, loadTypeValue: Int) {
        if (ad.isDynamicView()) {
            val builder: SplashRequestData.Builder = SplashRequestData.Builder()
            // The builder starts with the manager's unit, placement, preload, position and view
            // type; the optional layout values are then read from the zip URL.
            builder.setUnitId(unitId).setPlacementId(placementId).setPreload(preloadEnabled).setCampaign(ad).setAdPosition(adPosition)
                .setViewType(viewType)
            try {
                if (!TextUtils.isEmpty(ad.getAdZip())) {
                    // Optional layout values travel as query parameters of the adZip URL; each one
                    // that is present is parsed as an Int.
                    val uri: Uri = Uri.parse(ad.getAdZip())
                    val queryKey: String = StringDecoder.decode(137, byteArrayOf(52, 89, 88, 110, 107, 47, 48, 61, 10))
                    val encodedPath: String? = uri.getQueryParameter(queryKey)
                    val queryKey2: String = m_2.b(78, byteArrayOf())
                    val encodedPathName: String? = uri.getQueryParameter(queryKey2)
                    val queryKey3: String = StringDecoder.decode(24, byteArrayOf())
                    val actionCountdownPos: String? = uri.getQueryParameter(queryKey3)
                    val queryKey4: String = StringDecoder.decode(140, byteArrayOf())
                    val actionTextStr: String? = uri.getQueryParameter(queryKey4)
                    val queryKey5: String = StringDecoder.decode(225, byteArrayOf())
                    val skipCountdownPos: String? = uri.getQueryParameter(queryKey5)
                    val queryKey6: String = StringDecoder.decode(109, byteArrayOf())
                    val skipTextStr: String? = uri.getQueryParameter(queryKey6)
                    val queryKey7: String = StringDecoder.decode(96, byteArrayOf())
                    val skipAlwaysPos: String? = uri.getQueryParameter(queryKey7)
                    // An absent or empty parameter leaves the builder's default for that option.
                    if (!TextUtils.isEmpty(encodedPath)) {
                        builder.setEncodedPath(encodedPath!!.toInt())
                    }
                    if (!TextUtils.isEmpty(encodedPathName)) {
                        builder.setEncodedPathName(encodedPathName!!.toInt())
                    }
                    if (!TextUtils.isEmpty(actionCountdownPos)) {
                        builder.setActionCountdownPos(actionCountdownPos!!.toInt())
                    }
                    if (!TextUtils.isEmpty(actionTextStr)) {
                        builder.setActionText(actionTextStr!!.toInt())
                    }
                    if (!TextUtils.isEmpty(skipCountdownPos)) {
                        builder.setSkipCountdownPos(skipCountdownPos!!.toInt())
                    }
                    if (!TextUtils.isEmpty(skipTextStr)) {
                        builder.setSkipText(skipTextStr!!.toInt())
                    }
                    if (!TextUtils.isEmpty(skipAlwaysPos)) {
                        val isAlwaysVisible: Int =
                            if (skipAlwaysPos!!.toInt() != 0) 1 else 0
                        builder.setSkipAlways(isAlwaysVisible)
                    }
                }
            } catch (t: Throwable) {
                // A non-numeric value throws NumberFormatException and stops parsing at that
                // point, so a bad action text leaves the later skip settings unset; the view is
                // still loaded with the values already set.
                Logger2.error(TAG, t.message)
            }

            DynamicViewLoader.getInstance().load(splashView, builder.build(), object :
                SplashAdListener {
                /** 动态 View 加载成功：设置 NativeView 并检查是否就绪 */
                override fun onViewReady(view: View?) {
                    // splashView may have been replaced with null since the load started; the
                    // ready state is then dropped.
                    if (splashView == null) return
                    splashView?.setDynamicView(true)
                    splashView?.setSplashNativeView(view)
                    notifyReady(ad, loadTypeValue)
                }

                /** 动态 View 加载失败：按加载失败处理 */
                override fun onError(msg: String?) {
                    val splashError: SdkError = SdkError(880034)
                    splashError.setReason(msg)
                    handleError(splashError, userId, loadTypeValue, ad)
                }
            })
        }
    }

    /** 检查 H5 模板：通过 SplashH5Manager 加载，根据回调标记 H5 就绪或按失败处理 */
    private fun checkTemplate(url: String?, ad: CampaignEx, mode: Int) {
        val request: SplashH5Manager.SplashParams = SplashH5Manager.SplashParams()
        request.requestId = unitId
        request.placementId = placementId
        request.campaign = ad
        request.url = url
        request.preload = preloadEnabled
        val callback: SplashH5Manager.SplashLoadListener =
            object : SplashH5Manager.SplashLoadListener {
                override fun onPageFinished() {
                    // Campaigns with the template mark wait for onStateChanged(1); all others
                    // count as ready as soon as the page finishes.
                    if (!ad.isHasMBTplMark()) {
                        onH5Ready(ad, mode)
                    }
                }

                override fun onError(error: String?) {
                    onH5Error(error, mode, ad)
                }

                override fun onStateChanged(state: Int) {
                    // Any state other than 1 fails the load through onH5Error with error 880009.
                    if (state == 1) {
                        onH5Ready(ad, mode)
                    } else {
                        onH5Error(StringDecoder.decode(195, byteArrayOf()), mode, ad)
                    }
                }
            }
        SplashH5Manager.getInstance().loadSplashWebview(splashView, request, callback)
    }

    /** H5 加载失败：上报 SDK 错误并按加载失败处理 */
    private fun onH5Error(errorMsg: String?, mode: Int, ad: CampaignEx) {
        val splashError: SdkError = SdkError(880009)
        splashError.setReason(errorMsg)
        handleError(splashError, userId, mode, ad)
    }

    /**
     * H5 资源就绪回调。
     * 仅当 splashView.isH5Ready 为 false 时才处理，防止重复触发。
     */
    private fun onH5Ready(ad: CampaignEx, mode: Int) {
        // Both onPageFinished and onStateChanged(1) can fire for the same page; the flag makes
        // only the first one call notifyReady.
        if (!splashView!!.isH5Ready) {
            splashView!!.setH5Ready(true)
            notifyReady(ad, mode)
        }
    }

    /**
     * 所有资源就绪且尚未结束 -> 取消超时并回调监听器。
     */
    private fun notifyReady(ad: CampaignEx, mode: Int) {
        // 检查所有资源是否已全部就绪
        if (!SplashCampaignCache.isResourceReady(splashView, ad) || finished) return
        // The timeout is cancelled before success is reported, so it cannot fail a load that has
        // completed.
        cancelTimeout()
        if (retryPending) {
            // Only loads that went through the request or expiry path are saved to the cache. A
            // cached ad shown after a failure runs with retryPending already cleared, so it is not
            // saved again.
            SplashCampaignCache.saveCampaign(ad, unitId)
        }
        finished = true
        middleListener?.onLoadSuccess(ad, mode)
    }

    /**
     * 发起广告请求：成功后处理返回结果，失败则按错误处理。
     */
    private fun requestAd(context: Context?, currentToken: String?, requestType: Int) {
        try {
            // A missing context gives error 880025 and an invalid unit id from CacheUtils gives
            // 880032; neither sends a request.
            if (context == null) {
                handleError(SdkError(880025), currentToken, requestType, null)
                return
            } else if (CacheUtils.isInvalid(unitId)) {
                handleError(SdkError(880032), currentToken, requestType, null)
                return
            }

            val mBridgeIds: MBridgeIds = MBridgeIds(placementId, unitId)
            val requestInfo: SplashRequestInfo = SplashRequestInfo()
            // requestInfo field assignments: pageCount takes the load mode, index takes
            // retryCount, limit takes the width and type takes the height.
            requestInfo.pageCount = requestType
            requestInfo.index = retryCount
            requestInfo.sessionId = sessionId
            requestInfo.limit = sizeWidth
            requestInfo.type = sizeHeight
            val params: RequestParams? = SplashRequestBuilder.buildRequest(context, mBridgeIds, requestInfo)

            if (params == null) {
                handleError(SdkError(880001), currentToken, requestType, null)
                return
            }
            // The token parameter is added only for a non-empty token, as are the server cache ids
            // below.
            if (!TextUtils.isEmpty(currentToken)) {
                params.addParam(StringDecoder.decode(212, byteArrayOf()), currentToken)
            }
            val serverCacheIDs: String? = AppUtils.getServerCacheIds(unitId)
            if (!TextUtils.isEmpty(serverCacheIDs)) {
                params.addParam(m_2.b(222, byteArrayOf()), serverCacheIDs)
            }
            val builder: BaseRequest = SplashDeviceParams(context)
            val requestCallback: SplashRequestCallback =
                object : SplashRequestCallback(requestType) {
                    /** 请求成功回调：处理返回的广告 unit */
                    override fun onLoadSuccess(unit: CampaignUnit?, action: Int) {
                        try {
                            // handleUnit runs before requestId and ads are stored, so these fields
                            // change only after it returns. A null unit makes unit!! throw, and
                            // that ends in the catch below.
                            handleUnit(unit, action, unitId, currentToken)
                            requestId = unit!!.getRequestId()
                            ads = unit.getAds()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val splashError: SdkError = SdkError(880003)
                            splashError.setCause(e)
                            // The first returned ad, if any, is attached to the error so the
                            // listener can see which campaign failed.
                            val campaign: CampaignEx? =
                                if (unit != null && unit.getAds() != null && unit.getAds().size != 0) unit.getAds().get(
                                    0,
                                ) else null
                            handleError(splashError, currentToken, action, campaign)
                            // Any failure of the request or of its handling sets retryCount back
                            // to 0 for the next request.
                            resetRetryCount()
                        }
                    }

                    /** 请求失败回调：上报错误并按失败处理 */
                    override fun onLoadFailed(errorCode: Int, errorMsg: String?) {
                        Logger2.error(
                            TAG,
                            errorMsg,
                        )
                        val splashError: SdkError = SdkError(880002)
                        splashError.setReason(errorMsg)
                        handleError(splashError, currentToken, requestType, null)
                        resetRetryCount()
                    }
                }
            requestCallback.setToken(currentToken)
            requestCallback.setUnitId(unitId)
            requestCallback.setPlacementId(placementId)
            requestCallback.setAdType(297)

            builder.choiceV3OrV5BySetting(
                1,
                params,
                requestCallback,
                currentToken,
                SameUtils.pickTimeout(timeoutMillis, 30000L),
            )
        } catch (e: Exception) {
            // Exceptions while building or sending the request become error 880020 with the
            // exception as cause.
            Logger2.error(TAG, e.message)
            val splashError: SdkError = SdkError(880020)
            splashError.setCause(e)
            handleError(splashError, currentToken, requestType, null)
            resetRetryCount()
        }
    }

    /**
     * 过滤服务器返回的广告：取第一条广告，offerType 为 99 或无 adZip 与 adHtml 时不加入；
     * 未通过 isCampaignValid 检查时记录过滤原因。
     */
    private fun filterAds(unit: CampaignUnit?): MutableList<CampaignEx>? {
        var filtered: MutableList<CampaignEx>? = null
        if (unit != null && unit.getAds() != null) {
            filtered = ArrayList()
            // Only the first ad is used. An empty list makes get(0) throw, and the onLoadSuccess
            // catch turns that into error 880003.
            val ad: CampaignEx = unit.getAds().get(0)
            ad.setCampaignUnitId(unitId)
            // The first ad is saved in the background before any filtering, whether or not it
            // later passes.
            saveCampaign(ad)
            sessionId = unit.getSessionId()

            // An offer type of 99, or neither zip nor HTML, returns an empty list, which
            // handleUnit turns into an error.
            if (ad.getOfferType() != 99 &&
                (!TextUtils.isEmpty(ad.getAdZip()) || !TextUtils.isEmpty(ad.getAdHtml()))
            ) {
                if (AppUtils.needsInstallCheck(ad)) {
                    val rtpstatus: Int =
                        if (AppUtils.isAppInstalled(context, ad.getPackageName())) 1 else 2
                    ad.setRtinsType(rtpstatus)
                }
                if (SameUtils.isCampaignValid(context, ad)) {
                    filtered.add(ad)
                } else {
                    AppUtils.reportFiltered(
                        unitId,
                        ad,
                        Constants.FILTER_REASON,
                    )
                    // The recorded reason is what handleUnit checks to choose error 880021 over
                    // 880003.
                    errorMessage = StringDecoder.decode(124, byteArrayOf())
                }
                // Runs for every ad that passed the type check, valid or not.
                prepareCampaign(ad, null, null)
            }
        }
        return filtered
    }

    /** 准备广告数据，结果回调时上报 */
    private fun prepareCampaign(
        ad: CampaignEx,
        initReport: ReportMetrics?,
        reporter: MetricsCallback?,
    ) {
        try {
            // The check reports its metrics through CampaignReporter in the callback; exceptions
            // are swallowed and printed only in debug builds.
            SameUtils.checkCampaign(
                ad,
                context,
                initReport,
                object :
                    SameUtils.Callback {
                    override fun onResult(adId: String?, report: ReportMetrics?) {
                        CampaignReporter.reportMetrics(adId, report, ad, context, null)
                    }
                },
            )
        } catch (t: Exception) {
            if (MBridgeConstans.DEBUG) {
                t.printStackTrace()
            }
        }
    }

    /** 请求成功后处理返回的 CampaignUnit：过滤广告列表、上报、触发展示 */
    private fun handleUnit(
        unit: CampaignUnit?,
        loadType: Int,
        unitId: String?,
        currentToken: String?,
    ) {
        val ads: MutableList<CampaignEx>? = filterAds(unit)
        if (ads != null && ads.size > 0) {
            // The retry counter goes up only when a usable ad arrived.
            incrementRetry()
            val paramsBuilder: ParamsBuilder = ParamsBuilder()
            val adTypeKey: String = StringDecoder.decode(166, byteArrayOf())
            val adTypeValue: Int = 297
            paramsBuilder.put(adTypeKey, adTypeValue)
            // The metrics flag is 0 without a token and 1 with one.
            if (TextUtils.isEmpty(currentToken)) {
                paramsBuilder.put(m_2.b(90, byteArrayOf()), 0)
            } else {
                paramsBuilder.put(StringDecoder.decode(49, byteArrayOf()), 1)
            }

            val ad: CampaignEx = ads.get(0)
            MetricsManager.getInstance().reportMetrics(true, currentToken, paramsBuilder, ad, unitId)
            // An ad with no zip and either no HTML or HTML without the marker string is treated as
            // MRAID without a template mark; every other ad is marked as a template and not MRAID.
            if (TextUtils.isEmpty(ad.getAdZip())
                && (TextUtils.isEmpty(ad.getAdHtml()) || !ad.getAdHtml()
                    .contains(
                        StringDecoder.decode(
                            201,
                            byteArrayOf(),
                        ),
                    ))
            ) {
                // With the template mark cleared, checkTemplate treats onPageFinished as ready
                // without waiting for onStateChanged.
                ad.setHasMBTplMark(false)
                ad.setIsMraid(true)
            } else {
                ad.setHasMBTplMark(true)
                ad.setIsMraid(false)
            }
            showAd(ad, loadType)
        } else {
            // If filterAds recorded a reason containing the marker, the error is 880021 with
            // detail; otherwise it is 880003.
            val splashError: SdkError =
                if (errorMessage.contains(m_2.b(6, byteArrayOf()))) SdkError(
                    880021,
                    m_2.b(153, byteArrayOf()),
                ) else SdkError(880003)
            handleError(
                splashError,
                currentToken,
                loadType,
                if (unit != null && unit.getAds() != null && unit.getAds().size != 0) unit.getAds().get(0) as CampaignEx else null,
            )
        }
    }

    /**
     * 处理加载失败：首次失败时再次尝试读取缓存兜底，否则直接回调失败。
     */
    private fun handleError(splashError: SdkError?, currentToken: String?, mode: Int, ad: CampaignEx?) {
        // The flag is cleared before the fallback, so a failure while showing the fallback ad goes
        // straight to notifyError instead of trying the cache again.
        if (retryPending) {
            retryPending = false
            handleFailure(splashError, mode, currentToken, ad)
        } else {
            notifyError(splashError, mode, ad)
        }
    }

    /**
     * 失败降级：再次读缓存兜底，缓存也不可用则失败分发。
     */
    private fun handleFailure(
        splashError: SdkError?,
        mode: Int,
        currentToken: String?,
        ad: CampaignEx?,
    ) {
        // Unlike the lookup in load3, this one passes true as the seventh argument; a hit is shown
        // through the normal showAd path.
        val cached: CampaignEx? = SplashCampaignCache.findCampaign(splashView!!, placementId, unitId, currentToken, preloadEnabled, adPosition, true, false)
        if (cached != null) {
            showAd(cached, mode)
        } else {
            notifyError(splashError, mode, ad)
        }
    }

    /**
     * 真正的失败分发：取消超时 + 标记 finished + 触发监听器。
     */
    private fun notifyError(splashError: SdkError?, mode: Int, ad: CampaignEx?) {
        // Only the first of success or failure reaches the listener; a timeout or a late error
        // after success is dropped here.
        if (finished) {
            return
        }
        cancelTimeout()
        finished = true
        // The failing campaign, which may be null, is attached to the error before it is
        // delivered.
        splashError?.setCampaign(ad)
        middleListener?.onLoadFailed(splashError, mode)
    }

    /** 设置加载结果监听器 */
    fun setSplashListener(listener: SplashMiddleListener) {
        this.middleListener = listener
    }

    /** 增加重试计数，超过配置上限时清零 */
    private fun incrementRetry() {
        try {
            // Example with retryLimit 2: counts 1 and 2 are kept, and 3 wraps back to 0. Without
            // settings, every call also resets the count to 0.
            retryCount++
            if (settings != null && retryCount <= settings!!.retryLimit) return
            retryCount = 0
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /** 重置重试计数 */
    private fun resetRetryCount() {
        retryCount = 0
    }

    /** 清理资源：断开监听器引用 */
    fun clearListeners() {
        // Later callbacks reach the listener only through ?. calls, so once it is dropped, results
        // that still arrive are not delivered.
        if (middleListener != null) {
            middleListener = null
        }
        if (unitCacheListener != null) {
            unitCacheListener = null
        }
        if (zipListener != null) {
            zipListener = null
        }
    }

    /** 在后台线程保存广告数据到本地数据库。 */
    private fun saveCampaign(ad: CampaignEx) {
        val capturedContext: Context? = context
        // Starts a new thread for each call; old campaign rows are cleaned up before the ad is
        // stored.
        Thread(
            Runnable {
                CampaignDao.getInstance(DatabaseManager.getInstance(capturedContext)).cleanUp()
                CampaignUtils.store(capturedContext, ad)
            },
        ).start()
    }

    /** 上报 zip 下载结果 metrics。 */
    private fun saveCampaign(
        ad: CampaignEx?,
        zipUrl: String?,
        success: Boolean,
        errorMsg: String?,
    ) {
        try {
            val reportEventData: ReportEventData = ReportEventData()
            // Each call reports event type 2; ads that are present add an MRAID or non-MRAID
            // category and their request id notice.
            reportEventData.setEventType(2)
            reportEventData.setKey(StringDecoder.decode(136, byteArrayOf()))
            if (ad != null) {
                val tag: String =
                    if (ad.isMraid()) ReportEventData.MRAID else ReportEventData.NON_MRAID
                reportEventData.setCategory(tag)
                reportEventData.setRequestIdNotice(ad.getRequestIdNotice())
            }
            val urlKey: String = m_2.b(166, byteArrayOf())
            reportEventData.put(urlKey, zipUrl)
            val extraKey: String = StringDecoder.decode(109, byteArrayOf())
            reportEventData.put(extraKey, m_2.b(115, byteArrayOf()))
            // Result 1 means success; result 3 means failure and carries the error message as the
            // reason.
            if (success) {
                reportEventData.setResult(1)
            } else {
                reportEventData.setResult(3)
                reportEventData.setReason(errorMsg)
            }
            MetricsManager.getInstance().reportCampaignInfo(reportEventData, ad)
        } catch (t: Exception) {
            if (MBridgeConstans.DEBUG) {
                Logger2.error(TAG, t.message)
            }
        }
    }

    companion object {
        /**
         * Tag used for every Logger2 call in this class.
         */
        private const val TAG: String = "SplashLoadManager"

        /** 消息类型：zip 资源加载完成 */
        private const val MSG_RESOURCE_READY: Int = 1

        /** 消息类型：加载失败 */
        private const val MSG_FAILED: Int = 2

        /** 消息类型：视频缓存完成 */
        private const val MSG_CACHE_COMPLETE: Int = 3
    }
}
