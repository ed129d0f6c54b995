/*
 * Wraps one video campaign and its playback context, forwards module events to a supplied
 * listener, and fires the campaign's tracking and report calls. The constructor decides validity.
 * In non-dynamic mode it needs a campaign, a valid placement id, a download task and a listener.
 * In dynamic mode the download task may be null. Impression, only-impression and PV tracking each
 * keep a private flag so they fire at most once per instance. Storage work runs on the cached
 * thread pool when storage is enabled, and otherwise runs inline on the caller's thread.
 */
package com.mbridge.msdk.video.module.listener.impl

import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.click.ClickHandler
import com.mbridge.msdk.click.retry.ClickRetryManager
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.controller.SdkInitializer
import com.mbridge.msdk.foundation.db.CampaignDao
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.db.ResultDao
import com.mbridge.msdk.foundation.db.SessionRecordDao
import com.mbridge.msdk.foundation.db.VideoCacheDao
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.ReportEventData
import com.mbridge.msdk.foundation.entity.SessionRecord
import com.mbridge.msdk.foundation.entity.StringResult
import com.mbridge.msdk.foundation.same.buffer.BufferCache
import com.mbridge.msdk.foundation.same.report.ReportSender
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ParamsBuilder
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.ConfigProvider
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.CacheUtils as StringValidator
import com.mbridge.msdk.video.module.listener.ModuleEventListener
import com.mbridge.msdk.video.module.report.VideoClickReporter
import com.mbridge.msdk.videocommon.cache.VideoCampaignCache
import com.mbridge.msdk.videocommon.download.VideoDownloadManager
import com.mbridge.msdk.videocommon.download.DownloadTask
import com.mbridge.msdk.videocommon.entity.UnitConfig
import java.io.File
import kotlin.jvm.internal.m_2
import org.json.JSONObject
import textappend.DecodingAppender
import textdecode.StringDecoder

/**
 * [VideoCampaignListener] - 视频广告事件的监听与上报
 */
open class VideoCampaignListener(
		c: CampaignEx?,
		d: DownloadTask?,
		u1: UnitConfig?,
		u2: String?,
		pid: String?,
		listen: ModuleEventListener?,
		pt: Int,
		dm: Boolean
) : DefaultEventListener() {

	/**
	 * Candidate campaigns that selectCampaignFromJson picks from by index; set only through
	 * setCampaigns.
	 */
	@JvmField
	protected var campaigns: List<CampaignEx>? = null

	/**
	 * Current campaign; several methods dereference it with !! after checking only valid, so a
	 * later setCampaign(null) turns those calls into exceptions that their catch blocks swallow.
	 */
	@JvmField
	protected var campaign: CampaignEx? = null

	@JvmField
	protected var dynamicMode: Boolean = false

	@JvmField
	protected var unitId: String? = null

	@JvmField
	protected var placementId: String? = null

	/**
	 * Starts as a DefaultEventListener so onEvent can forward without a null check even when
	 * construction left the instance invalid.
	 */
	@JvmField
	protected var listener: ModuleEventListener = DefaultEventListener()

	/**
	 * Appended to every impression and only-impression URL built here, after the cbt value.
	 */
	@JvmField
	protected var playType: Int = 1

	@JvmField
	protected var downloadTask: DownloadTask? = null

	@JvmField
	protected var resourceBundle: UnitConfig? = null

	/**
	 * Set only in init and only when the required arguments are present; most tracking, caching
	 * and deletion paths do nothing while it is false.
	 */
	@JvmField
	protected var valid: Boolean = false

	/**
	 * Each of these three flags becomes true the first time its track method passes its guard and
	 * is never reset.
	 */
	private var impressionSent: Boolean = false

	private var onlyImpressionSent: Boolean = false

	private var pvSent: Boolean = false

	init {
		// Non-dynamic path: the download task and the listener must both be non-null.
		if (!dm && c != null && StringValidator.isValid(pid) && d != null && listen != null) {
			campaign = c
			unitId = u2
			placementId = pid
			downloadTask = d
			resourceBundle = u1
			listener = listen
			valid = true
			playType = pt
			dynamicMode = false
		} else if (dm && c != null && StringValidator.isValid(pid)) {
			if (listen != null) {
				campaign = c
				unitId = u2
				placementId = pid
				downloadTask = d
				resourceBundle = u1
				listener = listen
				valid = true
				playType = pt
				dynamicMode = true
			}
		}
	}

	/**
	 * 缓存 Campaign 到 BufferCache。
	 */
	private fun saveToBuffer() {
		// Caches the campaign under placementId only for a valid instance with a non-empty
		// campaign id and an existing image cache.
		if (valid &&
			BufferCache.imageCache != null &&
			!TextUtils.isEmpty(campaign!!.getId())
		) {
			BufferCache.addMetadata(
				placementId,
				campaign,
				m_2.b(90, byteArrayOf())
			)
		}
	}

	/**
	 * 更新 Bid Campaign 的 Impression URL
	 *
	 * 从 ResultDao 读取结果，替换 URL 中的占位内容
	 */
	private fun updateBidCampaignUrls() {
		// Both keys are used as regex patterns in the replacement loop below.
		val firstKey: String = StringDecoder.decode(20, byteArrayOf())
		val secondKey: String = StringDecoder.decode(6, byteArrayOf())
		if (campaign != null) {
			try {
				val urlMap: MutableMap<String, String> =
					HashMap<String, String>()
				// 查询 bidding 结果
				val result = ResultDao.getInstance(
					SdkController.getInstance().getContext()
				)
					.queryResults(
						campaign!!.getCampaignUnitId(),
						campaign!!.getRequestId()
					)
				if (result != null &&
					result.size > 0 &&
					result[0] != null
				) {
					// Replacement happens only when the first stored result has status 1; any
					// other status leaves the URLs untouched, but the count is still logged.
					if ((result[0] as StringResult)
							.getStatus() == 1
					) {
						urlMap.put(
							firstKey,
							firstKey + (result[0] as StringResult).getValue()
						)
						// The second key maps to itself followed by "1", while the first maps to
						// itself followed by the stored result value.
						urlMap.put(secondKey, secondKey + "1")
						// 替换 impressionURL 与 onlyImpressionURL
						for (entry in urlMap.entries) {
							val key = entry.key
							val value = entry.value
							// Because key.toRegex() is used, every match of the pattern is
							// replaced, in both the impression URL and the only-impression URL,
							// and each map entry is applied in turn.
							campaign!!.setImpressionURL(
								campaign!!.getImpressionURL()
									.replace(key.toRegex(), value)
							)
							campaign!!.setOnlyImpressionURL(
								campaign!!.getOnlyImpressionURL()
									.replace(key.toRegex(), value)
							)
						}
					}
					// The count is only logged and does not affect the URLs.
					val count: Int = ResultDao.getInstance(
						SdkController.getInstance().getContext()
					)
						.countByRequestId(campaign!!.getRequestId())
					Logger2.debug(
						m_2.b(113, byteArrayOf()),
						StringDecoder.decode(246, byteArrayOf()) + count
					)
				}
			} catch (t: Exception) {
				// An exception midway leaves any replacements already applied in place.
				t.printStackTrace()
			}
		}
	}

	/**
	 * 从数据库中删除本广告活动。
	 */
	private fun deleteCampaignFromDb() {
		// Uses a new raw thread rather than the pool, and reads campaign when the thread runs, so
		// a setCampaign call before then changes which id is deleted.
		Thread {
			try {
				CampaignDao.getInstance(
					DatabaseManager.getInstance(SdkController.getInstance().getContext())
				)
					.deleteById(campaign!!.getId())
			} catch (t: Throwable) {
				Logger2.error(StringDecoder.decode(149, byteArrayOf()), t.message, t)
			}
		}
			.start()
	}

	fun setCampaign(c: CampaignEx?) {
		campaign = c
	}

	fun reportStatus(position: Int) {
		// Only positions 1 and 2 are reported; any other value is ignored silently.
		if ((campaign != null) && ((position == 1) || (position == 2))) {
			VideoClickReporter.clickTrackingWithParams(
				SdkController.getInstance().getContext(),
				campaign!!,
				position,
				playType
			)
		}
	}

	fun saveCampaignRecord() {
		// 保存 Campaign 的展示记录
		val runnable = Runnable {
			try {
				// Conditions are checked when the runnable executes, which may be later on a pool
				// thread.
				if (valid &&
					campaign != null &&
					StringValidator.isValid(placementId) &&
					SdkController.getInstance().getContext() != null
				) {
					val recordDao = SessionRecordDao.getInstance(
						DatabaseManager.getInstance(SdkController.getInstance().getContext())
					)
					val record = SessionRecord()
					record.setTimestamp(System.currentTimeMillis())
					record.setPlacementId(placementId)
					record.setCampaignId(campaign!!.getId())
					recordDao.insert(record)
				}
			} catch (t: Throwable) {
				Logger2.error(StringDecoder.decode(91, byteArrayOf()), t.message, t)
			}
		}
		// The same pattern recurs in deleteVideoFile and removeFromCache: background execution
		// with storage enabled, synchronous execution otherwise.
		if (SdkInitializer.getInstance().isStorageEnabled()) {
			ThreadPools.getCachedPool()
				.execute(runnable)
		} else {
			runnable.run()
		}
	}

	protected fun deleteVideoFile() {
		// 删除缓存视频文件(受配置开关控制)
		val runnable = Runnable {
			try {
				// A true config value skips deletion entirely; the false default means deletion
				// proceeds when the key is absent.
				if (ConfigProvider.getInstance()
						.getBoolean(StringDecoder.decode(227, byteArrayOf()), false)
				) {
					return@Runnable
				}
				if (valid) {
					val task = downloadTask
					if (task != null) {
						if (task.getCampaign() != null &&
							!TextUtils.isEmpty(task.getCampaign().getVideoUrlEncode())
						) {
							val videoUrlEncode = task.getCampaign().getVideoUrlEncode()
							// The cache record keyed by the encoded video URL is removed
							// independently of whether a file path exists.
							VideoCacheDao.getInstance(
								DatabaseManager.getInstance(SdkController.getInstance().getContext())
							).removeByUrl(videoUrlEncode)
						}
						if (!TextUtils.isEmpty(task.getFilePath())) {
							val path = task.getFilePath()
							val file = File(path)
							// Deletion is attempted only for an existing regular file, and the log
							// line is written only when delete succeeds.
							if (file.exists() && file.isFile && file.delete()) {
								Logger2.debug(
									m_2.b(254, byteArrayOf()),
									StringDecoder.decode(102, byteArrayOf()) + file.absolutePath
								)
							}
						}
					}
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
		if (SdkInitializer.getInstance().isStorageEnabled()) {
			ThreadPools.getCachedPool()
				.execute(runnable)
		} else {
			runnable.run()
		}
	}

	fun reportCampaignEvent() {
		// Unlike the track methods, this has no once flag, so every call sends another event.
		if (valid && campaign != null) {
			val netWorkType =
				DeviceUtils.getNetworkType(SdkController.getInstance().getContext())
			val event = ReportEventData(
				StringDecoder.decode(40, byteArrayOf()),
				campaign?.getId(),
				campaign?.getRequestId(),
				campaign?.getRequestIdNotice(),
				placementId,
				netWorkType
			)
			// A null isMraid result is treated as non-MRAID.
			if (campaign?.isMraid() == true) {
				event.setMraidType(ReportEventData.TYPE_MRAID)
			} else {
				event.setMraidType(ReportEventData.TYPE_NON_MRAID)
			}
			ReportSender.report(
				event,
				SdkController.getInstance().getContext(),
				placementId
			)
		}
	}

	protected fun trackImpression() {
		// 埋点上报广告展现相关的Impression 信息(只上报一次)
		try {
			if (valid &&
				!impressionSent &&
				!TextUtils.isEmpty(campaign!!.getImpressionURL())
			) {
				// The flag is set before any network or database work, so a failure later in this
				// block still prevents a second attempt.
				impressionSent = true
				// Bid campaigns get their URL placeholders substituted first, so the impression
				// URL read next already contains the stored bid value.
				if (java.lang.Boolean.TRUE == (campaign?.isBidCampaign())) {
					updateBidCampaignUrls()
				}
				var impression: String? = campaign?.getImpressionURL()
				// Spare-offer flag 1 selects one pair of separators; both branches append cbt and
				// then playType in the same order.
				if (campaign?.getSpareOfferFlag() == 1) {
					val format = m_2.b(53, byteArrayOf())
					impression = StringBuilder().append(impression)
						.append(format)
						.append(campaign?.getCbt())
						.append(StringDecoder.decode(175, byteArrayOf()))
						.append(playType)
						.toString()
				} else {
					impression =
						StringBuilder().append(impression)
							.append(m_2.b(153, byteArrayOf()))
							.append(campaign?.getCbt())
							.append(StringDecoder.decode(23, byteArrayOf()))
							.append(playType)
							.toString()
				}
				// 调用ClickHandler 上报
				ClickHandler.handleClick(
					SdkController.getInstance().getContext(),
					campaign,
					placementId,
					impression,
					false,
					true,
					ClickRetryManager.TYPE_1
				)
				// Native video tracking, database deletion and buffer caching happen only on this
				// first successful impression path.
				trackNativeVideo()
				// 从数据库删除该 Campaign
				deleteCampaignFromDb()
				// 创建cache并存储数据
				saveToBuffer()
			}
		} catch (t: Throwable) {
			Logger2.error(m_2.b(91, byteArrayOf()), t.message, t)
		}
	}

	protected fun trackOnlyImpression() {
		// 埋点上报
		try {
			// Dynamic views shown in dynamic mode and not filtered are marked as sent without any
			// request, so the URL branch is never taken for them.
			if (campaign != null &&
				campaign?.isDynamicView() == true &&
				dynamicMode &&
				campaign?.isCampaignIsFiltered() == false
			) {
				onlyImpressionSent = true
			} else if (valid &&
				campaign != null &&
				!TextUtils.isEmpty(campaign?.getOnlyImpressionURL())
			) {
				// The shared timestamps map keyed by URL suppresses duplicates across instances;
				// if the map is null, nothing is sent and the flag stays false.
				val timestamps = BufferCache.timestamps
				if (timestamps != null &&
					!timestamps.containsKey(campaign!!.getOnlyImpressionURL()) &&
					!onlyImpressionSent
				) {
					BufferCache.timestamps.put(
						campaign!!.getOnlyImpressionURL(),
						System.currentTimeMillis()
					)
					var impression: String? =
						campaign?.getOnlyImpressionURL()
					impression = if (campaign?.getSpareOfferFlag() == 1) {
						StringBuilder().append(impression)
							.append(m_2.b(245, byteArrayOf()))
							.append(campaign?.getCbt())
							.append(StringDecoder.decode(218, byteArrayOf()))
							.append(playType).toString()
					} else {
						StringBuilder().append(impression)
							.append(StringDecoder.decode(199, byteArrayOf()))
							.append(campaign?.getCbt())
							.append(m_2.b(200, byteArrayOf()))
							.append(
								playType
							).toString()
					}
					// In dynamic mode the request goes out only for filtered campaigns; the
					// timestamp and the flag are still recorded when nothing is sent.
					if (dynamicMode) {
						if (campaign?.isCampaignIsFiltered() == true) {
							ClickHandler.handleClick(
								SdkController.getInstance()
									.getContext(),
								campaign,
								placementId,
								impression,
								false,
								true,
								ClickRetryManager.TYPE_2
							)
							removeFromCache()
						}
					} else {
						ClickHandler.handleClick(
							SdkController.getInstance()
								.getContext(),
							campaign,
							placementId,
							impression,
							false,
							true,
							ClickRetryManager.TYPE_2
						)
						removeFromCache()
					}
					onlyImpressionSent = true
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * track PV urls.
	 * only track once
	 */
	protected fun trackPvUrls() {
		try {
			if (valid &&
				!pvSent &&
				campaign != null
			) {
				// Marked before the dynamic-view check, so the skipped dynamic case also counts as
				// done and is never retried.
				pvSent = true
				if (
					campaign?.isDynamicView() == true &&
					dynamicMode &&
					campaign?.isCampaignIsFiltered() == false
				) {
					return
				}
				val pvUrls = campaign!!.getPv_urls()
				if (pvUrls != null &&
					pvUrls.size > 0
				) {
					// Each PV URL is sent as its own request through ClickHandler, without a retry
					// type.
					for (str in pvUrls) {
						ClickHandler.handleClick(
							SdkController.getInstance().getContext(),
							campaign,
							placementId,
							str,
							false,
							true
						)
					}
				}
			}
		} catch (t: Throwable) {
			// Only the message is logged, not the throwable.
			Logger2.error(m_2.b(95, byteArrayOf()), t.message)
		}
	}

	protected fun trackNativeVideo() {
		// Passes the campaign's unit id where other calls pass placementId, and requires that id
		// to be non-empty.
		if (campaign != null &&
			!TextUtils.isEmpty(campaign?.getCampaignUnitId()) &&
			campaign!!.getNativeVideoTracking() != null &&
			campaign!!.getNativeVideoTracking().getTrackingUrls() != null
		) {
			ClickHandler.handleClick(
				SdkController.getInstance().getContext(),
				campaign,
				campaign?.getCampaignUnitId(),
				campaign!!.getNativeVideoTracking().getTrackingUrls(),
				false,
				false
			)
		}
	}

	protected fun stopDownload() {
		if (downloadTask != null) {
			// Only sets the task's stop flag; whatever the task does with the flag is up to the
			// task.
			downloadTask!!.setStopped(true)
		}
	}

	fun setCampaigns(list: List<CampaignEx>?) {
		campaigns = list
	}

	override fun onEvent(what: Int, msg: Any?) {
		// The base handler runs before the supplied listener for every event.
		super.onEvent(what, msg)
		listener.onEvent(what, msg)
	}

	fun removeFromCache() {
		try {
			val runnable = Runnable {
				try {
					if (valid && campaign != null && StringValidator.isValid(placementId)) {
						VideoCampaignCache.getInstance().removeCampaign(campaign, placementId)
					}
				} catch (e: Exception) {
					if (MBridgeConstans.DEBUG) {
						e.printStackTrace()
					}
				}
				try {
					// The unit cache refresh runs even when the removal above was skipped or
					// failed; a null campaign throws here and is caught.
					VideoCampaignCache.getInstance().refreshUnitCache(unitId, campaign!!.getAdType())
				} catch (e: Exception) {
					if (MBridgeConstans.DEBUG) {
						e.printStackTrace()
					}
				} catch (t: Throwable) {
					Logger2.debug(StringDecoder.decode(104, byteArrayOf()), t.message)
				}
			}
			if (SdkInitializer.getInstance().isStorageEnabled()) {
				ThreadPools.getCachedPool()
					.execute(runnable)
			} else {
				runnable.run()
			}
		} catch (th: Throwable) {
			Logger2.error(StringDecoder.decode(150, byteArrayOf()), th.message, th)
		}
	}

	fun reportErrorEvent(statusCode: Int, description: String?) {
		if (campaign != null) {
			val netWorkType =
				DeviceUtils.getNetworkType(SdkController.getInstance().getContext())
			val errorEventData = ReportEventData(
				StringDecoder.decode(233, byteArrayOf()),
				campaign?.getId(),
				campaign?.getRequestId(),
				campaign?.getRequestIdNotice(),
				placementId,
				netWorkType,
				statusCode,
				description
			)
			ReportSender.reportError(
				errorEventData,
				SdkController.getInstance().getContext(),
				placementId
			)
		}
	}

	protected fun reportMetrics(errorMsg: String?) {
		try {
			if (campaign != null) {
				val builder = ParamsBuilder()
				builder.put(m_2.b(239, byteArrayOf()), campaign?.getVideoUrlEncode())
				builder.put(StringDecoder.decode(195, byteArrayOf()), errorMsg)
				val noticeUrl = campaign?.getNoticeUrl()
				val clickUrl = campaign?.getClickURL()
				if (TextUtils.isEmpty(noticeUrl)) {
					if (!TextUtils.isEmpty(clickUrl)) {
						builder.put(StringDecoder.decode(96, byteArrayOf()), clickUrl)
					}
				} else {
					builder.put(m_2.b(198, byteArrayOf()), noticeUrl)
				}
				MetricsManager.getInstance().reportCampaign(
					StringDecoder.decode(138, byteArrayOf()),
					campaign,
					builder
				)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun updateNoticeUrl(type: Int) {
		// Changes the notice URL only for a non-empty URL and a type of 1 or 2.
		val campaign1 = campaign ?: return
		var noticeUrl = campaign1.getNoticeUrl()
		if (!TextUtils.isEmpty(noticeUrl) &&
			(type == 1 || type == 2)
		) {
			// When this marker is present, existing content is substituted; each type replaces
			// only if its own check string is also present, and otherwise the URL is unchanged.
			if (noticeUrl!!.contains(StringDecoder.decode(245, byteArrayOf()))) {
				if (type == 2) {
					if (noticeUrl.contains(StringDecoder.decode(82, byteArrayOf()))) {
						noticeUrl = noticeUrl.replace(
							m_2.b(235, byteArrayOf()),
							StringDecoder.decode(194, byteArrayOf())
						)
					}
				} else if (noticeUrl.contains(m_2.b(192, byteArrayOf()))) {
					noticeUrl = noticeUrl.replace(
						StringDecoder.decode(210, byteArrayOf()),
						m_2.b(53, byteArrayOf())
					)
				}
			} else {
				// Without the marker, one of two decoded segments is appended together with the
				// type, chosen by whether the URL contains another substring.
				val sb = StringBuilder(noticeUrl)
				if (noticeUrl.contains(m_2.b(40, byteArrayOf()))) {
					DecodingAppender.appendDecoded(11, byteArrayOf(), sb, type)
				} else {
					DecodingAppender.appendDecoded(221, byteArrayOf(), sb, type)
				}
				noticeUrl = sb.toString()
			}
			// Written back even when no substitution matched, which stores the same value.
			campaign?.setNoticeUrl(noticeUrl)
		}
	}

	/**
	 * 关闭广告下载功能
	 */
	protected fun disableDownloads() {
		// Acts on the global download manager, so downloads beyond this instance's task are
		// affected too.
		VideoDownloadManager.getInstance().setDownloadsEnabled(false)
	}

	/**
	 * 根据 JSON 中的索引切换当前 Campaign
	 * @param json 包含索引的 JSON 字符串
	 */
	protected fun selectCampaignFromJson(json: String?) {
		// Nothing changes unless a current campaign, a non-empty list and non-empty JSON all
		// exist.
		if (campaign == null) return
		val currentCampaigns = campaigns ?: return
		if (currentCampaigns.size == 0) return
		if (TextUtils.isEmpty(json)) return

		try {
			val obj = JSONObject(json)
			if (obj.has(StringDecoder.decode(111, byteArrayOf()))) {
				// For example, with three campaigns and an index of 1 the second campaign becomes
				// current; an index out of range or a non-integer value throws, and the catch
				// keeps the previous campaign.
				val index = obj.getInt(
					StringDecoder.decode(248, byteArrayOf())
				)
				campaign = currentCampaigns.get(index)
			}
		} catch (e: Exception) {
			if (MBridgeConstans.DEBUG) {
				Logger2.error(
					m_2.b(218, byteArrayOf()),
					e.message
				)
			}
		}
	}
}
