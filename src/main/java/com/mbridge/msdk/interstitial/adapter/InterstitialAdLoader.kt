/*
 * Loads interstitial ads for one unit and reports the outcome to a listener. loadAd first drops
 * expired campaigns from the cache and reports the first cached one; if none is cached, requestAd
 * builds request parameters and sends a network request. A successful response is filtered, and
 * the session key and paging index are stored in shared static state on InterstitialController. A
 * background thread then writes MRAID markup to files, caches the ads that remain and records
 * frequency rows. Results reach the listener through a main-looper Handler as message 3 (loaded,
 * with a request id) or message 4 (error text).
 */
package com.mbridge.msdk.interstitial.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDao
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.entity.CampaignUnit
import com.mbridge.msdk.foundation.entity.FrequencyInfo
import com.mbridge.msdk.foundation.same.CampaignUtils
import com.mbridge.msdk.foundation.same.Constants
import com.mbridge.msdk.foundation.same.buffer.BufferCache
import com.mbridge.msdk.foundation.same.directory.DirectoryManager
import com.mbridge.msdk.foundation.same.directory.DirectoryType
import com.mbridge.msdk.foundation.same.net.BaseNetRequest
import com.mbridge.msdk.foundation.same.net.utils.NetRequestUtils
import com.mbridge.msdk.foundation.same.net.wrapper.BaseRequest
import com.mbridge.msdk.foundation.same.net.wrapper.RequestParams
import com.mbridge.msdk.foundation.same.report.ReportSender
import com.mbridge.msdk.foundation.same.report.metrics.MetricsManager
import com.mbridge.msdk.foundation.same.report.metrics.ReportMetrics
import com.mbridge.msdk.foundation.same.report.metrics.callback.MetricsCallback
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.foundation.tools.StringUtils
import com.mbridge.msdk.interstitial.cache.CampaignCache
import com.mbridge.msdk.interstitial.controller.InterstitialController
import com.mbridge.msdk.interstitial.request.InterstitialDeviceParamsRequest
import com.mbridge.msdk.interstitial.request.InterstitialRequestListener
import com.mbridge.msdk.setting.AppSetting
import com.mbridge.msdk.setting.UnitSetting
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.setting.util.SettingUtils
import strings.StringDecoder
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import kotlin.jvm.internal.m_2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each instance serves one unit id. The constructor reads that unit's settings for the current app
 * id, falls back to a default UnitSetting, and creates a handler bound to the main looper, so the
 * loader may be built on any thread.
 */
class InterstitialAdLoader(
    context: Context?,
    unitId: String?,
    placementId: String?,
    requestExtra: String?,
    bidding: Boolean
) {
    private var context: Context?

    private var unitId: String?
    private var placementId: String?

    private var requestExtra: String?
    private var currentIndex = 0
    /**
     * Set by buildRequest to the unit's ad count, or 1 when that count is 0 or less. It later caps
     * the scan in filterAds and is the step advanceIndex takes. It stays 0 until a request is
     * built.
     */
    private var adsPerRequest = 0
    private var bidding = false

    /**
     * Read by the handler on the main thread when each message is handled, so a listener set after
     * loading still receives messages not yet handled. Messages handled while this is null are
     * dropped.
     */
    private var listener: InterstitialController.AdapterListener? = null
    private var unitSetting: UnitSetting?
    private var handler: Handler? = null

    init {
        this.context = context
        this.unitId = unitId
        this.placementId = placementId
        this.requestExtra = requestExtra
        this.bidding = bidding
        val appId = SdkController.getInstance().getAppId()
        // When the setting manager holds no record for this app id and unit, a default record for
        // the unit is used instead.
        unitSetting = SettingManager2.getInstance().getRecordForUpdate(appId, unitId)
        if (unitSetting == null) {
            unitSetting = UnitSetting.createDefault(this.unitId)
        }
        // The handler must exist before any notify call, because notifyLoaded and notifyError do
        // nothing while it is null.
        initHandler()
    }

    fun isBidding(): Boolean {
        return bidding
    }

    fun setListener(listener: InterstitialController.AdapterListener?) {
        this.listener = listener
    }

    /**
     * Reads the per-unit limit from the shared unitLimits map. A missing key, an empty unit id or
     * a thrown exception leaves the count at 1, and a stored value of 0 or less is raised to 1.
     * For example, a stored 5 gives 5 and a stored -2 gives 1.
     */
    private fun getMaxCount(): Int {
        var count = 1
        try {
            val unitSettingMap = InterstitialController.unitLimits
            if (!TextUtils.isEmpty(unitId) && unitSettingMap != null) {
                if (unitSettingMap.containsKey(unitId)) {
                    count = unitSettingMap[unitId]!!
                }
            }

            if (count <= 0) {
                count = 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return count
    }

    /**
     * Checks the context, the unit id, the settings and a positive ad limit, and fails with a
     * separate error message for each. It then expires old entries; any campaign still cached ends
     * the call by reporting its request id. Otherwise it starts a network request. In every case
     * the result arrives later through the handler.
     */
    fun loadAd() {
        if (context == null) {
            notifyError(m_2.b(250, byteArrayOf()))
            return
        }
        if (TextUtils.isEmpty(unitId)) {
            notifyError(StringDecoder.decode(69, byteArrayOf()))
            return
        }
        if (unitSetting == null) {
            notifyError(m_2.b(167, byteArrayOf()))
            return
        }
        if (unitSetting!!.getAdLimit() <= 0) {
            notifyError(m_2.b(206, byteArrayOf()))
            return
        }
        // Expiring first keeps a stale campaign from being reported as loaded.
        updateCacheTimeout()
        val cached = getCachedAds()
        if (cached != null && cached.size > 0) {
            val ad = cached[0]
            // A null first entry reports an empty request id.
            notifyLoaded(if (ad != null) ad.requestId else "")
            return
        }
        requestAd()
    }

    /**
     * Because the handler is bound to the main looper, listener callbacks run on the UI thread
     * even when the message is posted by the worker thread in saveAndNotify.
     */
    private fun initHandler() {
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                try {
                    // 3 carries a loaded request id, 4 an error message
                    when (msg.what) {
                        3 -> {
                            if (listener != null) {
                                // A non-String obj is ignored, so a null request id never reaches
                                // onLoaded.
                                if (msg.obj is String) {
                                    listener?.onLoaded(bidding, msg.obj as String)
                                }
                            }
                        }
                        4 -> {
                            if (listener != null) {
                                if (msg.obj is String) {
                                    // An error posted with a null message, such as a failure
                                    // callback without text, is likewise never passed to onFinish.
                                    listener?.onFinish(bidding, msg.obj as String)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Collects the request parameters and has side effects. It sets adsPerRequest, recomputes
     * currentIndex from the shared store, and fills an empty requestExtra with a default value. On
     * success it returns a non-null object.
     */
    private fun buildRequest(): RequestParams? {
        val appId = SdkController.getInstance().getAppId()
        val sign = SameMD5.getMD5(SdkController.getInstance().getAppId() + SdkController.getInstance().getAppKey())
        // The value is 3 for a bidding loader and 2 otherwise.
        val isBidOrVc = if (bidding) 3 else 2
        adsPerRequest = 1
        if (unitSetting!!.adCount > 0) {
            adsPerRequest = unitSetting!!.adCount
        }
        // The ad limit falls back to 1 when it is not positive. loadAd rejects a limit of 0 or
        // less, but requestAd is public and does not check it.
        val maxAds = if (unitSetting!!.getAdLimit() > 0) unitSetting!!.getAdLimit() else 1
        val referral = m_2.b(84, byteArrayOf())
        val vkey_a = StringDecoder.decode(87, byteArrayOf())
        val gdpr = BufferCache.getValue(unitId, StringDecoder.decode(20, byteArrayOf()))
        // This must run before the index parameter is added below. advanceIndex later adds
        // adsPerRequest to this value.
        currentIndex = getIndex()
        val cachedId = getCachedId()
        if (TextUtils.isEmpty(requestExtra)) {
            requestExtra = StringDecoder.decode(79, byteArrayOf())
        }
        val params = RequestParams()
        NetRequestUtils.putParam(params, m_2.b(92, byteArrayOf()), appId)
        NetRequestUtils.putParam(params, m_2.b(130, byteArrayOf()), unitId)
        if (!TextUtils.isEmpty(placementId)) {
            NetRequestUtils.putParam(params, MBridgeConstans.PLACEMENT_ID, placementId)
        }
        NetRequestUtils.putParam(params, StringDecoder.decode(36, byteArrayOf()), sign)
        NetRequestUtils.putParam(params, StringDecoder.decode(7, byteArrayOf()), requestExtra)
        NetRequestUtils.putParam(params, m_2.b(138, byteArrayOf()), isBidOrVc.toString())
        NetRequestUtils.putParam(params, m_2.b(106, byteArrayOf()), maxAds.toString())
        NetRequestUtils.putParam(
            params,
            m_2.b(106, byteArrayOf()),
            StringBuilder().append(adsPerRequest).append("").toString()
        )
        NetRequestUtils.putParam(
            params,
            m_2.b(70, byteArrayOf()),
            StringBuilder().append(referral).append("").toString()
        )
        NetRequestUtils.putParam(params, m_2.b(228, byteArrayOf()), vkey_a)
        NetRequestUtils.putParam(params, RequestParams.gdprConsent, gdpr)
        NetRequestUtils.putParam(params, RequestParams.userId, getInstalledApps())
        NetRequestUtils.putParam(params, StringDecoder.decode(193, byteArrayOf()), "1")
        // Sends back the session id stored from a previous response by setCachedId. It is empty
        // until a response has carried one.
        NetRequestUtils.putParam(params, RequestParams.appKey, cachedId)
        // 279 matches the ad type set on the listener in requestAd.
        NetRequestUtils.putParam(params, StringDecoder.decode(164, byteArrayOf()), "279")
        NetRequestUtils.putParam(
            params,
            StringDecoder.decode(82, byteArrayOf()),
            StringBuilder().append(currentIndex).append("").toString()
        )
        return params
    }

    /**
     * Returns the unit's array from AppUtils as a string. The result is empty when the array is
     * empty or any step throws, and it is also logged at debug level.
     */
    private fun getInstalledApps(): String {
        var userId = ""
        try {
            val apps: JSONArray = AppUtils.getUnitArray(context, unitId)
            if (apps.length() > 0) {
                userId = AppUtils.arrayToString(apps)
            }
            val debugTag = m_2.b(22, byteArrayOf())
            val message = m_2.b(67, byteArrayOf()) + userId
            Logger2.debug(debugTag, message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return userId
    }

    /**
     * Returns the process-wide key last stored by setCachedId, which all loaders share, or an
     * empty string when none is set.
     */
    private fun getCachedId(): String {
        try {
            if (!TextUtils.isEmpty(InterstitialController.currentAdKey)) {
                return InterstitialController.currentAdKey!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Reads this unit's stored index from the controller and resets it to 0 once it exceeds
     * getMaxCount. With a limit of 5, a stored 6 gives 0 and a stored 5 stays 5. An empty unit id
     * or an exception gives 0.
     */
    private fun getIndex(): Int {
        var index: Int
        try {
            index = if (!TextUtils.isEmpty(unitId)) InterstitialController.getUnitSetting(unitId) else 0
            val maxCount = getMaxCount()
            if (index > maxCount) {
                index = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
        try {
            Logger2.debug(
                StringDecoder.decode(254, byteArrayOf()),
                m_2.b(
                    234,
                    byteArrayOf()
                ) + index
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return index
    }

    /**
     * Returns null when the cache singleton is missing or the query throws. Callers treat null and
     * an empty list the same way.
     */
    private fun getCachedAds(): List<CampaignEx?>? {
        try {
            if (CampaignCache.getInstance() != null) {
                return CampaignCache.getInstance().queryCampaigns(unitId, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Expires old entries, then returns the first non-null cached campaign that has an HTML URL or
     * MRAID content, or null. Unlike loadAd, it skips entries that have neither.
     */
    fun getReadyAd(): CampaignEx? {
        try {
            if (TextUtils.isEmpty(unitId)) {
                return null
            }
            updateCacheTimeout()
            val list = getCachedAds()
            if (list != null && list.size > 0) {
                for (i in list.indices) {
                    val ad = list[i]
                    if (ad != null) {
                        if (!TextUtils.isEmpty(ad.htmlUrl) || !TextUtils.isEmpty(ad.mraid)) {
                            return ad
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Repeats the checks in loadAd except the ad limit, then builds the parameters and sends them
     * through InterstitialDeviceParamsRequest. A throw here or inside handleUnit, and a failed
     * load, each report an error and reset the stored index to 0.
     */
    fun requestAd() {
        try {
            if (context == null) {
                notifyError(StringDecoder.decode(30, byteArrayOf()))
                return
            }
            if (TextUtils.isEmpty(unitId)) {
                notifyError(m_2.b(252, byteArrayOf()))
                return
            }
            if (unitSetting == null) {
                notifyError(m_2.b(196, byteArrayOf()))
                return
            }
            val params = buildRequest()
            if (params == null) {
                notifyError(StringDecoder.decode(172, byteArrayOf()))
                return
            }
            // The unit's extra parameter is added only when it is non-empty.
            val appId = AppUtils.getUnitExtraParam(unitId)
            if (!TextUtils.isEmpty(appId)) {
                params.addParam(StringDecoder.decode(90, byteArrayOf()), appId)
            }

            // context is assigned only in init and was checked for null above.
            val request: BaseRequest = InterstitialDeviceParamsRequest(context!!)
            val listener: BaseNetRequest<JSONObject> =
                object : InterstitialRequestListener() {
                    override fun onLoadSuccess(unit: CampaignUnit?) {
                        try {
                            // handleUnit reports an empty response itself without resetting the
                            // index. Only a thrown exception reaches the reset below.
                            handleUnit(unit)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            notifyError(StringDecoder.decode(193, byteArrayOf()))
                            resetCount()
                        }
                    }

                    override fun onLoadFailed(errorCode: Int, msg: String?) {
                        Logger2.error(m_2.b(180, byteArrayOf()), msg)
                        notifyError(msg)
                        resetCount()
                    }
                }
            listener.setUnitId(unitId)
            listener.setPlacementId(placementId)
            listener.setAdType(279)
            request.choiceV3OrV5BySetting(
                1,
                params,
                listener,
                "",
                30000L
            )
        } catch (e: Exception) {
            e.printStackTrace()
            notifyError(m_2.b(206, byteArrayOf()))
            resetCount()
        }
    }

    /**
     * The order matters. filterAds reads the adsPerRequest value set by buildRequest, the session
     * id is stored for the next request, and advanceIndex moves the shared index before the
     * background save starts. A null or empty ad list reports an error and leaves the index
     * unchanged.
     */
    private fun handleUnit(unit: CampaignUnit?) {
        if (unit != null && unit.ads != null && unit.ads.size > 0) {
            val ads = unit.ads
            val filtered = filterAds(ads)
            setCachedId(unit.sessionId)
            advanceIndex()
            saveAndNotify(ads, filtered)
        } else {
            notifyError(StringDecoder.decode(94, byteArrayOf()))
        }
    }

    /**
     * Runs on a new thread because it writes files and database rows, and the handler carries the
     * result back to the main thread. Loaded or error is posted before the database work, so the
     * listener can hear before the frequency rows exist. The full unfiltered list is saved to the
     * frequency table.
     */
    private fun saveAndNotify(
        ads: List<CampaignEx?>?,
        filtered: List<CampaignEx>?
    ) {
        Thread(
            Runnable {
                if (filtered != null && filtered.size > 0) {
                    val cacheUnit = cacheMraidFiles(filtered)
                    cacheAds(unitId, cacheUnit)
                    val first = filtered[0]
                    // The request id comes from the first filtered ad even if cacheMraidFiles
                    // dropped it, and loaded is posted even when the cached list ends up empty.
                    notifyLoaded(if (first != null) first.requestId else "")
                } else {
                    notifyError(StringDecoder.decode(92, byteArrayOf()))
                }

                val dao: CampaignDao = CampaignDao.getInstance(DatabaseManager.getInstance(context))
                // Cleanup runs before the new rows are inserted.
                dao.cleanUp()
                if (ads != null && ads.size > 0) {
                    saveCampaigns(ads)
                }
            }
        ).start()
    }

    private fun cacheAds(unitId: String?, ads: List<CampaignEx>?) {
        if (CampaignCache.getInstance() != null) {
            CampaignCache.getInstance().saveCampaigns(unitId, ads)
        }
    }

    /**
     * Non-MRAID ads, and MRAID ads without markup, pass through unchanged. For the rest, the
     * markup is written to a file in the MRAID cache directory. When the script from SettingUtils
     * is non-empty, it is first wrapped in two fixed strings and put ahead of the markup. ad.mraid
     * is then replaced by the file's absolute path. An ad whose file cannot be read back is
     * dropped with an error, so the listener may receive errors and still receive a later loaded
     * message.
     */
    private fun cacheMraidFiles(filtered: List<CampaignEx>): List<CampaignEx> {
        val result: MutableList<CampaignEx> = ArrayList(filtered.size)
        for (ad in filtered) {
            if (!ad.isMraid || TextUtils.isEmpty(ad.mraid)) {
                result.add(ad)
                continue
            }
            val traceId = unitId
            ReportSender.report(
                m_2.b(213, byteArrayOf()),
                ad,
                "",
                traceId,
                StringDecoder.decode(44, byteArrayOf())
            )
            var out: FileOutputStream? = null
            try {
                val cacheDir =
                    DirectoryManager.getPath(DirectoryType.MRAID_CACHE)
                // Identical markup maps to the same file name, so repeated ads overwrite one file.
                // The timestamp is used only when the hash is empty.
                var content = SameMD5.getMD5(StringUtils.normalize(ad.mraid))
                if (TextUtils.isEmpty(content)) {
                    content = System.currentTimeMillis().toString()
                }
                val fileName = content + m_2.b(204, byteArrayOf())
                val cacheFile = File(cacheDir, fileName)
                out = FileOutputStream(cacheFile)
                val script = StringBuilder()
                val publicKey = SettingUtils.getInstance().getScriptContent()
                if (!TextUtils.isEmpty(publicKey)) {
                    script.append(StringDecoder.decode(111, byteArrayOf()))
                    script.append(publicKey)
                    script.append(StringDecoder.decode(2, byteArrayOf()))
                }
                script.append(ad.mraid)
                out.write(script.toString().toByteArray())
                out.flush()
                ad.mraid = cacheFile.absolutePath
                ReportSender.report(
                    m_2.b(136, byteArrayOf()),
                    ad,
                    "",
                    unitId,
                    m_2.b(64, byteArrayOf())
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // An empty path makes the File check below fail, so the ad is dropped.
                ad.mraid = ""
                val err = e.message
                ReportSender.report(
                    m_2.b(172, byteArrayOf()),
                    ad,
                    err,
                    unitId,
                    m_2.b(212, byteArrayOf())
                )
            } finally {
                try {
                    out?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val file = File(ad.mraid)
            if (file.exists() && file.isFile && file.canRead()) {
                result.add(ad)
            } else {
                notifyError(m_2.b(70, byteArrayOf()))
                continue
            }
        }
        return result
    }

    /**
     * For each non-null ad whose id is not yet stored, inserts a frequency row with zero shows,
     * zero clicks and the current time. Existing rows are left untouched.
     */
    private fun saveCampaigns(ads: List<CampaignEx?>?) {
        if (context != null && ads != null && ads.isNotEmpty()) {
            val dao = CampaignDao.getInstance(DatabaseManager.getInstance(context))
            for (i in ads.indices) {
                val ad = ads[i]
                if (ad != null && dao != null && !dao.exists(ad.id)) {
                    val info = FrequencyInfo()
                    info.setId(ad.id)
                    info.setFca(ad.fca)
                    info.setFcb(ad.fcb)
                    info.setShowCount(0)
                    info.setClickCount(0)
                    info.setTimestamp(System.currentTimeMillis())
                    dao.insert(info)
                }
            }
        }
    }

    /**
     * Scans at most adsPerRequest entries from the start of the response. It keeps an ad only if
     * it is non-null, is not offer type 1 without an encoded video URL, has an HTML URL or the
     * MRAID flag, is not offer type 99, and passes CampaignUtils.isValid. With adsPerRequest 2 and
     * five ads, only the first two are considered, even if one is rejected. An exception stops the
     * scan and returns what was kept so far.
     */
    private fun filterAds(ads: List<CampaignEx?>?): List<CampaignEx> {
        val result: MutableList<CampaignEx> = ArrayList()
        if (ads != null) {
            try {
                if (ads.size > 0) {
                    val max = adsPerRequest // the count; 0 or less means 1, as buildRequest sets it
                    for (i in ads.indices) {
                        if (i >= ads.size || i >= adsPerRequest || result.size >= max) break
                        val ad = ads[i]
                        if (ad != null && ad.offerType == 1 && TextUtils.isEmpty(ad.videoUrlEncode)) {
                            continue
                        }
                        if (ad == null) {
                            continue
                        }
                        if (TextUtils.isEmpty(ad.htmlUrl) && !ad.isMraid) {
                            continue
                        }
                        val offerId = ad.offerType
                        if (offerId == 99) {
                            continue
                        }
                        if (AppUtils.needsInstallCheck(ad)) {
                            val isInstalled =
                                AppUtils.isAppInstalled(context, ad.packageName)
                            // Set to 2 when the package is not installed and to 1 when it is.
                            ad.rtinsType = if (!isInstalled) 2 else 1
                        }
                        if (CampaignUtils.isValid(context, ad)) {
                            result.add(ad)
                        } else {
                            AppUtils.reportFiltered(unitId, ad, Constants.REASON_INVALID_CAMPAIGN)
                        }
                        // Reporting runs for every ad that reaches this point, whether isValid
                        // kept it or rejected it.
                        reportCampaign(ad, null, context, null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Passes the ad to CampaignUtils.prepareReport with the loader's context, and forwards each
     * event it produces to MetricsManager along with the ctx argument. Exceptions are printed only
     * when debug is on.
     */
    private fun reportCampaign(
        ad: CampaignEx,
        metrics: ReportMetrics?,
        ctx: Context?,
        listener: MetricsCallback?
    ) {
        try {
            CampaignUtils.prepareReport(ad,
                context,
                metrics,
                object : CampaignUtils.ReportCallback {

                    override fun onReport(event: String?, metrics: ReportMetrics?) {
                        MetricsManager.getInstance().reportWithContext(
                            event,
                            metrics,
                            ad,
                            ctx,
                            null
                        )
                    }
                }
            )
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Posts message 3 carrying the request id. The worker thread in saveAndNotify relies on this
     * to reach the main thread.
     */
    private fun notifyLoaded(requestId: String?) {
        if (handler != null) {
            val msg = Message.obtain()
            msg.obj = requestId
            msg.what = 3
            handler!!.sendMessage(msg)
        }
    }

    /**
     * Posts message 4 carrying the error text. The try block keeps a failure here from escaping
     * into the caller's own error path.
     */
    private fun notifyError(error: String?) {
        try {
            if (handler != null) {
                val msg = Message.obtain()
                msg.obj = error
                msg.what = 4
                handler!!.sendMessage(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds adsPerRequest to the index, resets it to 0 once it exceeds getMaxCount, and stores it
     * per unit for the next getIndex. With index 4, step 1 and a limit of 5, the result is 5 and
     * is kept; the next success gives 6, which resets to 0.
     */
    private fun advanceIndex() {
        try {
            currentIndex += adsPerRequest
            val maxCount = getMaxCount()
            if (currentIndex > maxCount) {
                currentIndex = 0
            }
            if (!TextUtils.isEmpty(unitId)) {
                InterstitialController.setUnitSetting(unitId, currentIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets the shared index after a failure, so the next request starts from 0.
     */
    private fun resetCount() {
        try {
            if (!TextUtils.isEmpty(unitId)) {
                InterstitialController.setUnitSetting(unitId, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores a non-empty session id in the controller's shared key, which getCachedId reads back
     * for the next request of any loader. An empty id keeps the previous key.
     */
    private fun setCachedId(sessionId: String?) {
        if (!TextUtils.isEmpty(sessionId)) {
            val msg = StringBuilder()
            msg.append(
                m_2.b(
                    145,
                    byteArrayOf()
                )
            )
            msg.append(sessionId)
            Logger2.debug(StringDecoder.decode(115, byteArrayOf()), msg.toString())
            InterstitialController.currentAdKey = sessionId
        }
    }

    /**
     * Deletes this unit's cached campaigns older than the app's cache timeout. The timeout is
     * multiplied by 1000, so 3600 becomes 3600000. The default app setting is used when none
     * exists for the app id.
     */
    private fun updateCacheTimeout() {
        try {
            if (CampaignCache.getInstance() != null) {
                val appId = SdkController.getInstance().getAppId()
                val setting: AppSetting? = SettingManager2.getInstance().getAppSetting(appId)
                val cacheMs = (setting ?: SettingManager2.getInstance().getDefaultAppSetting()).getCacheTimeout() * 1000L
                CampaignCache.getInstance().deleteCampaignsByTime(cacheMs, unitId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
