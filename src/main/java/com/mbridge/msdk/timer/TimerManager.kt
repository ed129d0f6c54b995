/*
 * Keeps two persisted queues, one of reward ad units and one of interstitial ad units, and walks
 * them on a repeating Handler tick to reload ads whose stored state calls for it. start loads the
 * stored entries through TimerDao and then posts a tick every intervalMillis. When both queues
 * have been fully walked, a tick resets the indices and posts a start message. Each start message
 * handles one entry, reward first and then interstitial. The next start message comes either from
 * shouldRequest, when an entry is skipped, or from the load listener, so only one load runs at a
 * time.
 */
package com.mbridge.msdk.timer

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDb
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.db.TimerDao
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.TimerEntry
import com.mbridge.msdk.foundation.error.SdkError
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.reward.adapter.RewardAdapter
import com.mbridge.msdk.reward.adapter.RewardAdapterListener
import obfuscation.ObfuscatedStrings
import com.mbridge.msdk.videocommon.setting.SettingManager
import com.mbridge.msdk.videocommon.setting.VideoSettings
import kotlin.jvm.internal.m_2
import java.util.LinkedList

/**
 * 兜底逻辑管理器
 */
class TimerManager private constructor() {

    /**
     * shouldRequest queries this campaign store; while it is null, every entry is treated as
     * needing a load.
     */
    private var recordDao: CampaignDb? = null

    private var timerDao: TimerDao? = null

    private var databaseManager: DatabaseManager? = null

    /**
     * Each tick checks this flag; when it is true, the tick is not rescheduled.
     */
    private var stopped: Boolean = false

    private var videoSetting: VideoSettings? = null

    /**
     * Tick period in milliseconds, set by start and reused for every reschedule.
     */
    private var intervalMillis: Long = 0

    private val rewardQueue = LinkedList<TimerEntry>()

    private val interstitialQueue = LinkedList<TimerEntry>()

    /**
     * Position of the next reward entry in the current round; once it equals the queue size, the
     * reward part of the round is finished.
     */
    private var rewardIndex: Int = 0

    private var interstitialIndex: Int = 0

    /**
     * 初始化兜底数据
     */
    private fun loadLists() {
        // The database objects are created lazily on the first start, and later calls reuse them.
        if (databaseManager == null) {
            databaseManager = DatabaseManager.getInstance(SdkController.getInstance().getContext())
        }

        if (timerDao == null) {
            timerDao = TimerDao.getInstance(databaseManager!!)
        }

        // 287 is the type stored with interstitial entries and 94 the type stored with reward
        // entries, matching the values passed to insert further down.
        val interstitialItems = timerDao!!.queryByType(287)

        if (interstitialItems != null) {
            interstitialQueue.addAll(interstitialItems)
            for (bean in interstitialItems) {
                addInterstitialItem(
                    bean.getPlacementId(), bean.getUnitId()
                )
            }
        }

        val rewardItems = timerDao!!.queryByType(94)

        if (rewardItems != null) {
            rewardQueue.addAll(rewardItems)
            for (bean in rewardItems) {
                addRewardItem(
                    bean.getPlacementId(), bean.getUnitId()
                )
            }
        }

        if (recordDao == null) {
            recordDao = CampaignDb.getInstance(databaseManager!!)
        }

        // These settings supply the preload interval that shouldRequest uses as its timeout.
        if (videoSetting == null) {
            videoSetting = SettingManager.getInstance().getSettings()
        }
    }

    /**
     * A Handler built without an explicit Looper binds to the looper of the thread that first
     * creates the manager.
     */
    private val handler =
        object : Handler() {
            override fun handleMessage(msg: Message) {
                // Locks on the manager so the queue and index changes made in onTick and
                // processNext do not interleave.
                synchronized(this@TimerManager) {
                    when (msg.what) {
                        MESSAGE_TICK ->
                            if (!stopped) {
                                onTick(intervalMillis)
                                // The tick reschedules itself only while not stopped, so ticks
                                // repeat every intervalMillis.
                                sendMessageDelayed(obtainMessage(MESSAGE_TICK), intervalMillis)
                            }
                        MESSAGE_START -> processNext()
                        else -> {}
                    }
                }
            }
        }

    /**
     * 按顺序轮询兜底联盟
     */

    private fun processNext() {
        try {
            // Check reward timers
            if (rewardQueue.size > 0) {
                if (rewardIndex < rewardQueue.size) {
                    val bean = rewardQueue[rewardIndex]
                    // The index advances before the check, so a skipped or failed entry is not
                    // visited again this round.
                    rewardIndex++
                    val request = shouldRequest(bean)
                    if (request)
                        loadAd(bean.getPlacementId(), bean.getUnitId(), false)
                    // Returns even when no load was issued, because shouldRequest has then already
                    // posted the next start message.
                    return
                }
            }


            // Reached only when the reward queue is empty or has been fully walked.
            if (interstitialQueue.size > 0) {
                if (interstitialIndex < interstitialQueue.size) {
                    val bean = interstitialQueue[interstitialIndex]
                    interstitialIndex++
                    val request = shouldRequest(bean)
                    if (request) {
                        loadInterstitial(bean.getPlacementId(), bean.getUnitId())
                    }
                    // When both indices are at the ends of their queues, nothing is posted, and
                    // the chain waits for the next tick to reset them.
                    return
                }
            }
        } catch (e: Throwable) {
            Logger2.logThrowable(
                m_2.b(17, byteArrayOf()),
                e.message, e
            )
        }
    }

    /**
     * 两个队列都轮询完毕后，从头开始新一轮
     */
    private fun onTick(intervalMillis: Long) {
        // A non-zero index below the queue size means the reward round is still running, so the
        // tick leaves it alone. For example, with size 3, index 1 returns here and index 3 falls
        // through.
        if (rewardQueue.size > 0 && rewardIndex != 0) {
            if (rewardQueue.size > rewardIndex) {
                return
            }
        }
        // The same check applies to interstitials: a partly walked queue postpones the reset to a
        // later tick.
        if (interstitialQueue.size > 0) {
            if (interstitialIndex != 0) {
                if (interstitialQueue.size != interstitialIndex) {
                    return
                }
            }

        }
        // Both rounds are finished or not yet begun, so walking restarts from the head of each
        // queue.
        interstitialIndex = 0
        rewardIndex = 0
        handler.sendMessage(handler.obtainMessage(MESSAGE_START))
    }

    /**
     * 需要重新加载时返回 true，否则直接轮询下一个
     */
    private fun shouldRequest(bean: TimerEntry?): Boolean {
        // Entries without a unitId are skipped, and unlike the other skip paths, no start message
        // is posted here.
        if (bean == null || TextUtils.isEmpty(bean.getUnitId())) {
            return false
        }

        val unitId = bean.getUnitId()
        try {
            if (recordDao == null) {
                return true
            }
            // Without video settings, the timeout passed to queryState falls back to 0.
            val timeout =
                if (videoSetting != null) videoSetting!!.getPreloadIntervalMillis() else 0L
            val state = recordDao!!.queryState(unitId, timeout)
            // A state of -1 drops the unit from the queues and the database, 1 asks for a reload,
            // and any other state just moves on to the next entry.
            if (state == -1) {
                remove(unitId)//从定时器执行队列删除
            } else if (state == 1) {
                return true
            }
        } catch (e: Throwable) {
            Logger2.logThrowable(
                ObfuscatedStrings.decode(135, byteArrayOf()),
                e.message, e
            )
            // A failed lookup leans toward loading the ad.
            return true
        }
        try {
            // A skipped entry posts the next start message here, because no load listener will do
            // it.
            handler.sendMessage(handler.obtainMessage(MESSAGE_START))
        } catch (e: Throwable) {
            Logger2.logThrowable(
                ObfuscatedStrings.decode(135, byteArrayOf()),
                e.message, e
            )
        }
        return false
    }

    private fun loadInterstitial(placementId: String?, unitId: String?) {
        loadAd(placementId, unitId, true)
    }

    private fun loadAd(placementId: String?, unitId: String?, isInterstitial: Boolean) {
        try {
            // Without a context, no load happens and no start message is posted, so the walk
            // pauses until the next tick.
            val context = SdkController.getInstance().getContext() ?: return
            val openApi =
                RewardAdapter(context, placementId, unitId)
            openApi.setInterstitial(isInterstitial)
            // Every outcome posts the next start message and then detaches the listener, so the
            // continuation fires only once per load.
            openApi.setLoadListener(object : RewardAdapterListener {
                override fun onLoadFailed(units: MutableList<CampaignEx>?, error: SdkError?, metrics: ReportMetrics) {
                    handler.sendMessage(handler.obtainMessage(MESSAGE_START))
                    openApi.setLoadListener(null)
                }

                override fun onLoadSuccess(units: MutableList<CampaignEx>?, metrics: ReportMetrics) {
                    // 成功
                    handler.sendMessage(handler.obtainMessage(MESSAGE_START))
                    openApi.setLoadListener(null)
                }
                override fun onLoadError(adSourceId: String?, metrics: ReportMetrics) {
                    handler.sendMessage(handler.obtainMessage(MESSAGE_START))
                    openApi.setLoadListener(null)
                }
            })
            val metrics = ReportMetrics()
            // The metrics are keyed by an MD5 of the app identifier and tagged with the unitId and
            // the queue's type code.
            metrics.setKeyPrefix(SameMD5.getMD5(AppUtils.getIdentifier()))
            metrics.setCachedId(unitId)
            if (isInterstitial) {
                metrics.setFormat(287)
            } else {
                metrics.setFormat(94)
            }
            metrics.setChannel(m_2.b(97, byteArrayOf()))
            metrics.setHostName(m_2.b(164, byteArrayOf()))
            openApi.load(1, 8000, false, metrics)
        } catch (e: Exception) {
            Logger2.logThrowable(
                ObfuscatedStrings.decode(94, byteArrayOf()),
                e.message, e
            )
        }
    }

    fun start(intervalMillis: Long) {
        // The stored lists are loaded before the first tick, so the first round already includes
        // persisted units.
        loadLists()
        this.intervalMillis = intervalMillis
        stopped = false
        // The first tick comes one interval after start, not immediately.
        handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_TICK), this.intervalMillis)
    }

    fun addRewardItem(placementId: String?, unitId: String) {
        // A unitId already in the reward queue is ignored, so duplicates are neither queued nor
        // persisted.
        if (rewardQueue.none { it.getUnitId() == unitId }) {
            rewardQueue.add(TimerEntry(placementId, unitId, 94))
            // The entry is not persisted while timerDao is null, that is, before loadLists has
            // run.
            timerDao?.insert(placementId, unitId, 94)
        }
    }

    private fun deleteFromDb(unitId: String) {
        timerDao?.deleteByUnitId(unitId)
    }

    fun addInterstitialItem(placementId: String?, unitId: String) {
        if (interstitialQueue.none { it.getUnitId() == unitId }) {
            interstitialQueue.add(
                TimerEntry(
                    placementId,
                    unitId,
                    287
                )
            )
            timerDao?.insert(placementId, unitId, 287)
        }
    }

    /**
     * 按照广告位从兜底列表中删除。
     */
    fun remove(unitId: String) {
        if (TextUtils.isEmpty(unitId)) return

        // The unit is removed from the reward queue if it is there, otherwise from the
        // interstitial queue; the database row is deleted in either case.
        if (rewardQueue.any { it.getUnitId() == unitId }) {
            rewardQueue.removeAll { it.getUnitId() == unitId }
        } else if (interstitialQueue.any { it.getUnitId() == unitId }) {
            interstitialQueue.removeAll { it.getUnitId() == unitId }
        }
        deleteFromDb(unitId)
    }

    companion object {

        private const val MESSAGE_TICK = 1

        private const val MESSAGE_START = 2


        fun getInstance(): TimerManager {
            return TimerManagerHolder.INSTANCE
        }
    }

    private object TimerManagerHolder {
        val INSTANCE = TimerManager()
    }
}
