/*
 * Retries click notice requests, holding each URL until a later attempt or a fallback report.
 * submitRetry strips the retry marker, reuses or builds a RetryEntry, and then reports at once,
 * caches the entry and schedules a delayed message, or drops it. RetryHandler on the main looper
 * turns message 1 into handleRetry with RETRY_DELAYED, and message 2, posted by the broadcast
 * receiver, into handleRetry with RETRY_BROADCAST for every cached key. handleRetry moves a live
 * cached entry back into pendingRetries and replays the click with the marker appended.
 */
package com.mbridge.msdk.click.retry

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.report.ReportManager
import com.mbridge.msdk.foundation.tools.StringUtils
import com.mbridge.msdk.setting.SettingManager2
import decoder.StringDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.m_2
import text.ValueFormatter

class ClickRetryManager private constructor() {

    // key为点击链接
    private var pendingRetries = ConcurrentHashMap<String, RetryEntry>()

    // 缓存已经发起过重试的池
    private var retryCache: BoundedLruCache? = BoundedLruCache(cacheCapacity)

    private val mainHandler: Handler = RetryHandler(Looper.getMainLooper())

    private var networkReceiver: BroadcastReceiver? = null

    /**
     * The nested object defers construction, and with it the settings read and receiver
     * registration, until getInstance is first called.
     */
    private object InstanceHolder {
        //极度懒汉式
        val instance = ClickRetryManager()
    }

    init {
        val setting = SettingManager2.getInstance()
            .getSettingsOrDefault(SdkController.getInstance().getAppKey())
        // These lines overwrite the shared companion fields, so the first getInstance call
        // replaces the defaults below for all callers; the two rate values are multiplied by 1000
        // before use as millisecond timings.
        maxRetryCount = setting.getBatchTimeout()
        retryDelayMs = setting.getRateLimit() * 1000
        retryWindowMs = setting.getMaxItems() * 1000
        retryLimitTypeA = setting.getBatchSize()
        retryLimitTypeB = setting.getCacheSize()
        registerNetworkReceiver()
    }

    companion object {

        @JvmStatic
        fun getInstance(): ClickRetryManager = InstanceHolder.instance

        /** Retry types of impression URLs the formats fire. */
        const val RETRY_IMPRESSION: Int = 0x02
        const val RETRY_ONLY_IMPRESSION: Int = 0x03

        @JvmField
        var retryDelayMs: Int = 10000
        @JvmField
        var maxRetryCount: Int = 3
        @JvmField
        var cacheCapacity: Int = 50
        @JvmField
        var retryWindowMs: Int = 10 * 60 * 1000  // 默认10分钟

        /**
         * Zero in either limit turns off retries for its type group, as tested in submitRetry.
         */
        private var retryLimitTypeA = 0
        private var retryLimitTypeB = 0

        /**
         * Only TYPE_1 to TYPE_5 pass isRetryType, so TYPE_0 submissions are ignored.
         */
        @JvmField
        var TYPE_0: Int = 0x00
        @JvmField
        var TYPE_1: Int = 0x01
        @JvmField
        var TYPE_2: Int = 0x02
        @JvmField
        var TYPE_3: Int = 0x03
        @JvmField
        var TYPE_4: Int = 0x04
        @JvmField
        var TYPE_5: Int = 0x05

        /**
         * Appended to a URL on replay and stripped again on resubmission, so both forms share one
         * entry key.
         */
        @JvmField
        var retryMarker: String = "mtg_retry_report=1"

        private fun sendReport(
            context: Context?,
            noticeUrl: String?,
            retryTrackUrls: String?,
            requestId: String?,
            requestIdNotice: String?,
            reportType: Int
        ) {
            ReportManager.getInstance().sendReport(
                context,
                noticeUrl,
                retryTrackUrls,
                requestId,
                requestIdNotice,
                reportType
            )
        }
    }

    /**
     * Runs on the main thread from message 2; keys() is a copy, so handleRetry can remove entries
     * during the loop.
     */
    private fun resendCachedReports() {
        retryCache?.let { cache ->
            for (key in cache.keys()) {
                handleRetry(key, RetryEntry.RETRY_BROADCAST)
            }
        }
    }

    /**
     * 提交一次点击重试
     */
    fun submitRetry(
        noticeUrl: String,
        reportUrl: String?,
        campaign: CampaignEx?,
        requestId: String?,
        withNotice: Boolean,
        withReport: Boolean,
        retryType: Int
    ) {
        // 不支持的重试类型或空链接
        if (!isRetryType(retryType) || TextUtils.isEmpty(noticeUrl)) {
            return
        }

        //缓存的原始链接, 暂时把后缀去掉，等待重试
        val url = noticeUrl.replace(m_2.b(42, byteArrayOf()) + retryMarker, "")
            .replace(m_2.b(214, byteArrayOf()) + retryMarker, "")

        if (pendingRetries == null) {
            pendingRetries = ConcurrentHashMap()
        }
        // remove consumes any entry handleRetry put back, keeping its timestamp and count; only
        // the track URL is refreshed, and not for broadcast entries.
        var entity = pendingRetries.remove(url)
        if (entity == null) {
            entity = RetryEntry(noticeUrl, reportUrl)
            entity.setRetryType(retryType)
            entity.setNotice(withNotice)
            entity.setReport(withReport)
            entity.setCampaign(campaign)
            entity.setRequestId(requestId)
        } else {
            if (entity.getType() != RetryEntry.RETRY_BROADCAST) {
                entity.setTrackUrl(reportUrl)
            }
        }

        // 1. 未开启重试的类型直接上报
        if (!((isTypeThreeOrFour(retryType) && retryLimitTypeA != 0)
                || (isRetryTypeOneOrTwo(retryType) && retryLimitTypeB != 0)
                || retryType == TYPE_5)
        ) {
            // Reached when the type group's limit is 0 and the type is not TYPE_5, so TYPE_3 with
            // retryLimitTypeA 0 is reported at once and never cached.
            sendRetryReport(entity)
            return
        }

        // 2. 检查时间（当前时间 < 发起时间 + 设置时间 才有效）
        if (System.currentTimeMillis() >= entity.getTimestamp() + retryWindowMs) {
            // url 缓存已经超时，只要是定时任务，都会补发
            if (entity.getType() == RetryEntry.RETRY_DELAYED) {
                // Past the window a delayed entry is reported one last time and other types are
                // dropped; with a 600000 ms window, an entry stamped at T is live until T +
                // 600000.
                sendRetryReport(entity)
            }
        } else {
            // 缓存进新的缓存池
            cacheEntry(url, entity)
            // 3. 定时任务
            if (entity.getType() == RetryEntry.RETRY_DELAYED) {
                // 检查次数，超过设置次数就补发
                if (entity.getCount() <= maxRetryCount) {
                    // A count equal to maxRetryCount still schedules here, while handleRetry
                    // reschedules only below it.
                    scheduleRetry(url)
                } else {
                    sendRetryReport(entity)
                }
            }
        }
    }

    /**
     * A missing campaign sends empty request ids; any exception is printed and swallowed, so a
     * failed report does not reach the caller.
     */
    private fun sendRetryReport(entity: RetryEntry) {
        try {
            val campaignEx = entity.getCampaign()
            val requestId = if (campaignEx != null) campaignEx.requestId else ""
            val requestIdNotice = if (campaignEx != null) campaignEx.requestIdNotice else ""
            sendReport(
                SdkController.getInstance().getContext(),
                entity.getUrl().toString(),
                entity.getTrackUrl(),
                requestId,
                requestIdNotice,
                entity.getReportType()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Message 1 carries the URL, and RetryHandler calls handleRetry with RETRY_DELAYED after
     * retryDelayMs.
     */
    private fun scheduleRetry(url: String) {
        val message = mainHandler.obtainMessage()
        message.what = 1
        message.obj = url
        mainHandler.sendMessageDelayed(message, retryDelayMs.toLong())
    }

    private fun cacheEntry(url: String, entity: RetryEntry?) {
        if (retryCache == null) {
            retryCache = BoundedLruCache(cacheCapacity)
        }
        retryCache!!.put(url, entity)
    }

    /**
     * 执行重试
     */
    private fun handleRetry(url: String, retryType: Int) {
        // The entry is read and then removed, so it leaves the cache on every call whether or not
        // it is replayed.
        val cache = retryCache ?: return
        val cacheEntry = cache.get(url)
        cache.remove(url)
        // 1. 缓存池中已经有数据，但可能已经超过了缓存时间
        if (cacheEntry != null) {
            // Inside the window the entry returns to pendingRetries with the trigger as its type,
            // where the next submitRetry for this URL picks it up.
            if (System.currentTimeMillis() <= cacheEntry.getTimestamp() + retryWindowMs) {
                cacheEntry.setType(retryType)
                pendingRetries.put(url, cacheEntry)

                //拼接重试标记
                val markedUrl = if (StringUtils.codeOf(url) == 0) {
                    // StringUtils.codeOf decides which of two separators precedes retryMarker;
                    // either way submitRetry strips the result back to the same key.
                    ValueFormatter.buildPrefix(url)
                        .append(m_2.b(204, byteArrayOf()))
                        .append(retryMarker)
                        .toString()
                } else {
                    ValueFormatter.buildPrefix(url)
                        .append(m_2.b(153, byteArrayOf()))
                        .append(retryMarker)
                        .toString()
                }
                val campaignEx = cacheEntry.getCampaign()
                // 进入通常点击逻辑
                ClickHandler.handleClick(
                    SdkController.getInstance().getContext(),
                    campaignEx,
                    cacheEntry.getSource(),
                    markedUrl,
                    cacheEntry.getNoticeFlag(),
                    cacheEntry.getReportFlag(),
                    cacheEntry.getReportType()
                )

            } else {
                // 缓存已超时，广播触发的重试不处理
                if (retryType != RetryEntry.RETRY_BROADCAST) {
                    // An expired entry gets a final report only for delayed triggers; broadcast
                    // triggers discard it.
                    sendRetryReport(cacheEntry)
                }
            }
        } else {
            // 2. 缓存池没有命中，更新下次重试时间
            val cacheEntry = pendingRetries.get(url)
            // Without a cache hit, a still-live pending entry below the count limit is
            // rescheduled; broadcasts never reschedule, and nothing is reported here.
            if (cacheEntry != null && System.currentTimeMillis() <= cacheEntry.getTimestamp() + retryWindowMs) {
                if (cacheEntry.getCount() < maxRetryCount) {
                    // 下次在重启一个定时任务
                    if (retryType != RetryEntry.RETRY_BROADCAST) {
                        scheduleRetry(url)
                    }
                }
            }
        }
    }

    private fun registerNetworkReceiver() {
        try {
            if (networkReceiver == null) {
                networkReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent) {
                        val action = intent.getAction()
                        // Other actions are ignored; the matching one posts message 2, so the
                        // resend runs on the main thread.
                        if (StringDecoder.decode(160, byteArrayOf()) == action) {
                            mainHandler.sendEmptyMessage(2)
                        }
                    }
                }
                val context = SdkController.getInstance().getContext()
                // Registration is skipped when the SDK has no context, and any exception is
                // printed while construction continues.
                if (context != null) {
                    val filter =
                        IntentFilter(m_2.b(59, byteArrayOf()))
                    context.registerReceiver(networkReceiver, filter)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isTypeThreeOrFour(retryType: Int): Boolean {
        return retryType == TYPE_4 || retryType == TYPE_3
    }

    private fun isRetryTypeOneOrTwo(retryType: Int): Boolean {
        return retryType == TYPE_1 || retryType == TYPE_2
    }

    private fun isRetryType(retryType: Int): Boolean {
        return isTypeThreeOrFour(retryType) || isRetryTypeOneOrTwo(retryType) || retryType == TYPE_5
    }

    private class RetryHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val url = msg.obj
                    if (url is String) {
                        ClickRetryManager.getInstance()
                            .handleRetry(url, RetryEntry.RETRY_DELAYED)
                    }
                }

                2 -> ClickRetryManager.getInstance().resendCachedReports()
            }
        }
    }
}
