/*
 * Serves splash campaigns from a local database cache and checks that their video, H5 and image
 * resources are ready before a campaign is returned. findCampaign first has the database delete
 * expired rows using the session timeout. It then reads the first cached campaign for the unit and
 * tests it against its own plct lifetime or the global cache TTL. Only after that does it call
 * prepareResources, which checks each resource flag on the MBSplashView and starts downloads or H5
 * rendering for missing ones. Download and image callbacks set those view flags asynchronously,
 * and isResourceReady reads them later without starting any work. saveCampaign, deleteCampaigns
 * and deleteExpiredCampaigns go straight to CampaignDb.
 */
package com.mbridge.msdk.splash.manager

import android.graphics.Bitmap
import android.text.TextUtils
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.db.CampaignDb
import com.mbridge.msdk.foundation.db.DatabaseManager
import com.mbridge.msdk.foundation.download.download.H5DownLoadManager
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.image.ImageLoadListener
import com.mbridge.msdk.foundation.same.image.ImageLoader
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.splash.view.MBSplashView
import com.mbridge.msdk.splash.view.nativeview.NativeImageListener
import com.mbridge.msdk.videocommon.download.VideoDownloadManager
import com.mbridge.msdk.videocommon.listener.VideoCacheListener
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.m_2

/**
 * 开屏广告缓存管理对象，负责 CampaignEx 的本地持久化及资源预加载管理。
 */
object SplashCampaignCache {

    /**
     * Campaign type passed to every query and delete issued on the database here.
     */
    private var sCampaignType = 1
    /**
     * Initialised once, and re-fetched by the getter whenever the field is null.
     */
    var sCampaignDb: CampaignDb? = CampaignDb.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
        get() {
            if (field == null) {
                field = CampaignDb.getInstance(DatabaseManager.getInstance(SdkController.getInstance().getContext()))
            }
            return field
        }

    /**
     * 从缓存中获取 CampaignEx，并根据 isSpareOffer 参数处理缓存策略。
     *
     * @param splashView MBSplashView 实例
     * @param requestId 请求ID
     * @param unitId 单元ID
     * @param isSpareOffer 是否为备用offer
     * @return CampaignEx 或 null
     */
    fun findCampaign(
        splashView: MBSplashView,
        placementId: String?,
        unitId: String?,
        requestId: String?,
        preload: Boolean,
        timeout: Int,
        isSpareOffer: Boolean,
        skipRender: Boolean
    ): CampaignEx? {
        var temp: CampaignEx? = null
        val config = SettingManager2.getInstance().getSettings() ?: SettingManager2.getInstance().getDefaultSettings()
        // Both settings are multiplied by 1000 so they compare with System.currentTimeMillis.
        val cacheExpMsCompact = config.getCacheTtl() * 1000L
        val sessionTimeout = config.getSessionTimeout() * 1000L
        deleteExpiredCampaigns(sessionTimeout, unitId)
        // Only the first returned row is considered; the last flag is true when a requestId is
        // supplied.
        val queryList = sCampaignDb!!.queryCampaigns(unitId, 0, 0, sCampaignType, !TextUtils.isEmpty(requestId))
        if (queryList != null && queryList.isNotEmpty()) {
            val campaignInTransportation = queryList[0]
            // A campaign with neither adZip nor adHtml is never returned, even if it has a video
            // or an image.
            val hasResource = !TextUtils.isEmpty(campaignInTransportation.adZip) || !TextUtils.isEmpty(campaignInTransportation.adHtml)
            val now = System.currentTimeMillis()
            // Timestamps at or after cacheTime are inside the TTL. Example: TTL 600 and now
            // 1,000,000 ms give cacheTime 400,000, so a campaign stamped 450,000 is fresh.
            val cacheTime = now - cacheExpMsCompact
            // A positive plct gives the campaign its own lifetime from its timestamp; zero or less
            // falls back to the TTL check. Example: timestamp 1,000,000 and plct 30 expire at
            // 1,030,000.
            val isPlctValid = if (campaignInTransportation.getPlct() > 0L) {
                val plctExpire = campaignInTransportation.getTimestamp() + campaignInTransportation.getPlct() * 1000L
                plctExpire >= now
            } else {
                false
            }
            if (hasResource) {
                if (isSpareOffer) {
                    // && binds tighter than ||, so this reads: plct still valid, or no plct and
                    // inside the TTL.
                    if (isPlctValid || campaignInTransportation.getPlct() <= 0L && campaignInTransportation.getTimestamp() >= cacheTime) {
                        if (prepareResources(splashView, campaignInTransportation, placementId, unitId, preload, timeout, skipRender)) {
                            temp = applyTemplateFlags(campaignInTransportation)
                        }
                    } else {
                        // A stale campaign can still serve as a spare offer if its resources are
                        // ready and isSpareOffer accepts it. prepareResources runs first, so
                        // downloads start even when the spare check then rejects it.
                        if (prepareResources(splashView, campaignInTransportation, placementId, unitId, preload, timeout, skipRender) &&
                            campaignInTransportation.isSpareOffer(cacheExpMsCompact, sessionTimeout)) {
                            temp = applyTemplateFlags(campaignInTransportation)
                        }
                    }
                } else {
                    // Without the spare-offer option, a stale campaign returns null and no
                    // resource work is started.
                    if (isPlctValid || campaignInTransportation.getPlct() <= 0L && campaignInTransportation.getTimestamp() >= cacheTime) {
                        if (prepareResources(splashView, campaignInTransportation, placementId, unitId, preload, timeout, skipRender)) {
                            temp = applyTemplateFlags(campaignInTransportation)
                        }
                    }
                }
            }
        }
        return temp
    }

    /**
     * 删除指定单元的缓存
     */
    fun deleteCampaigns(unitId: String?) {
        sCampaignDb!!.deleteCampaigns(unitId, 0, sCampaignType)
    }

    /**
     * 应用模板标记：根据 adZip/adHtml 设置 MBTplMark 和 isMraid
     */
    private fun applyTemplateFlags(campaign: CampaignEx): CampaignEx {
        // No zip, and no adHtml containing this decoded marker, means the campaign is flagged as
        // MRAID. A zip or a marked adHtml is flagged as a template.
        if (TextUtils.isEmpty(campaign.adZip) &&
            (TextUtils.isEmpty(campaign.adHtml) || !campaign.adHtml.contains(m_2.b(54, byteArrayOf())))) {
            campaign.setHasMBTplMark(false)
            campaign.setIsMraid(true)
        } else {
            campaign.setHasMBTplMark(true)
            campaign.setIsMraid(false)
        }
        return campaign
    }

    /**
     * 准备资源：校验视频/H5/图片资源是否就绪，不就绪则下载
     *
     * @param splashView MBSplashView 实例
     * @param temp CampaignEx
     * @param placementId 广告位ID
     * @param unitId 单元ID
     * @return 资源是否就绪
     */
    fun prepareResources(
        splashView: MBSplashView,
        temp: CampaignEx?,
        placementId: String?,
        unitId: String?,
        preload: Boolean,
        timeout: Int,
        skipRender: Boolean
    ): Boolean {
        var isAllReady: Boolean
        if (temp == null) return false
        // The view's readiness flags are reset before each check pass.
        splashView.clearResState()

        // 校验视频资源
        if (!TextUtils.isEmpty(temp.videoUrlEncode)) {
            // A video counts as ready if the view already flagged it or the download cache holds
            // it. Otherwise a download starts and this pass reports not ready.
            var isVideoCached = splashView.isVideoReady() || VideoDownloadManager.getInstance().isReady(297, unitId, temp.isBidCampaign)
            if (!isVideoCached) {
                cacheVideo(splashView, temp, unitId)
            } else {
                splashView.setVideoReady(true)
            }
            isAllReady = isVideoCached
        } else {
            isAllReady = true
        }

        // 校验 H5 资源（adZip）
        if (!TextUtils.isEmpty(temp.adZip)) {
            // H5 work is skipped once the view reports H5 ready. A downloaded zip starts rendering
            // unless skipRender is set, and a zip without a local address makes the result false.
            if (!splashView.isH5Ready()) {
                val adZipPath = H5DownLoadManager.getInstance().getH5ResAddress(temp.adZip)
                if (!TextUtils.isEmpty(adZipPath)) {
                    if (!skipRender) {
                        startH5Render(splashView, adZipPath, temp, placementId, unitId, preload, timeout)
                    }
                } else {
                    isAllReady = false
                }
            }
        }

        // 校验 H5 资源（adHtml）
        if (TextUtils.isEmpty(temp.adZip) && !TextUtils.isEmpty(temp.adHtml)) {
            if (!splashView.isH5Ready()) {
                val localH5Url = getLocalH5Url(temp.adHtml)
                if (!TextUtils.isEmpty(localH5Url)) {
                    if (!skipRender) {
                        startH5Render(splashView, localH5Url, temp, placementId, unitId, preload, timeout)
                    }
                } else {
                    isAllReady = false
                }
            }
        }

        // 校验图片资源
        if (temp.isDynamicView) {
            if (TextUtils.isEmpty(temp.imageUrl) || splashView.isImageReady()) {
                return false
            }
            // A cached image sets the view flag and forces the result to true, overriding earlier
            // video and H5 results. Otherwise loading starts and the earlier result stands.
            val isImageCached = ImageLoader.getInstance(SdkController.getInstance().getContext()).isCached(temp.imageUrl)
            if (isImageCached) {
                splashView.setImageReady(isImageCached)
                isAllReady = true
            } else {
                loadNativeImages(splashView, temp, null)
            }
        }

        return isAllReady
    }

    /**
     * 预加载视频资源
     */
    private fun cacheVideo(splashView: MBSplashView, temp: CampaignEx, unitId: String?) {
        // These callbacks flip the view's video flag asynchronously, and isResourceReady reads it
        // later.
        val callback = object : VideoCacheListener {
            override fun onCacheSuccess(requestId: String?) {
                splashView.setVideoReady(true)
            }

            override fun onCacheFailed(requestId: String?, message: String?) {
                splashView.setVideoReady(false)
            }
        }
        val campaignList = CopyOnWriteArrayList<CampaignEx>()
        campaignList.add(temp)
        // Registers a one-campaign cache for the unit, then starts loading only if it is still not
        // ready.
        VideoDownloadManager.getInstance().createUnitCache(SdkController.getInstance().getContext(), unitId, campaignList, 297, callback)
        if (!VideoDownloadManager.getInstance().isReady(297, unitId, temp.isBidCampaign)) {
            VideoDownloadManager.getInstance().load(unitId)
        } else {
            splashView.setVideoReady(true)
        }
    }

    /**
     * 预加载动态图片资源
     */
    fun loadNativeImages(splashView: MBSplashView?, temp: CampaignEx, listener: NativeImageListener?) {
        // Success or failure updates both the optional listener and the view's image flag. The
        // icon is fetched too, but its result is ignored.
        ImageLoader.getInstance(SdkController.getInstance().getContext()).load(temp.imageUrl, object : ImageLoadListener {
            override fun onFailedLoad(message: String?, requestId: String?) {
                listener?.onImageFailed()
                if (splashView != null) {
                    splashView.setImageReady(false)
                }
            }

            override fun onSuccessLoad(bitmap: Bitmap?, requestId: String?) {
                listener?.onImageLoaded()
                if (splashView != null) {
                    splashView.setImageReady(true)
                }
            }
        })
        if (!TextUtils.isEmpty(temp.iconUrl)) {
            ImageLoader.getInstance(SdkController.getInstance().getContext()).load(temp.iconUrl, object : ImageLoadListener {
                override fun onFailedLoad(message: String?, requestId: String?) {
                }

                override fun onSuccessLoad(bitmap: Bitmap?, requestId: String?) {
                }
            })
        }
    }

    /**
     * 启动 H5 渲染（通过 SplashH5Manager 统一处理预加载/渲染）
     */
    private fun startH5Render(
        splashView: MBSplashView,
        url: String,
        temp: CampaignEx,
        placementId: String?,
        unitId: String?,
        preload: Boolean,
        timeout: Int
    ) {
        // Packs the campaign, URL and loading options for SplashH5Manager, which is given a null
        // listener here.
        val params = SplashH5Manager.SplashParams()
        params.requestId = unitId
        params.placementId = placementId
        params.campaign = temp
        params.url = url
        params.preload = preload
        params.timeout = timeout
        SplashH5Manager.getInstance().loadSplashWebview(splashView, params, null)
    }

    /**
     * 获取本地 H5 URL（从 adHtml 字段转换）
     */
    private fun getLocalH5Url(adHtml: String?): String {
        // Returns the existing file's absolute path behind a decoded prefix. It returns an empty
        // string if adHtml names no existing file or File construction throws, as with a null
        // path.
        try {
            val file = File(adHtml)
            if (file.exists()) {
                return m_2.b(246, byteArrayOf()) + file.absolutePath
            }
        } catch (e: Exception) {
            e.message
        }
        return ""
    }

    fun isResourceReady(splashView: MBSplashView?, temp: CampaignEx): Boolean {
        // Reads only the view's flags and starts no downloads; with no view the campaign is never
        // ready.
        if (splashView == null) return false
        var isAllReady = true
        if (!TextUtils.isEmpty(temp.videoUrlEncode)) {
            isAllReady = splashView.isVideoReady()
        }
        if (isAllReady && !TextUtils.isEmpty(temp.adZip)) {
            isAllReady = splashView.isH5Ready()
        }
        if (isAllReady && TextUtils.isEmpty(temp.adZip) && !TextUtils.isEmpty(temp.adHtml)) {
            isAllReady = splashView.isH5Ready()
        }
        // A campaign with neither zip nor html is not ready, whatever the video state.
        if (TextUtils.isEmpty(temp.adZip) && TextUtils.isEmpty(temp.adHtml)) {
            isAllReady = false
        }
        // For dynamic-view campaigns the image flag alone decides, overriding every earlier check.
        // Example: video not ready but image ready returns true.
        if (temp.isDynamicView) {
            isAllReady = if (!TextUtils.isEmpty(temp.imageUrl)) {
                splashView.isImageReady()
            } else {
                false
            }
        }
        return isAllReady
    }

    /**
     * 持久化存储 CampaignEx 到本地数据库
     * 
     * @param temp CampaignEx
     * @param unitId 单元ID
     */
    fun saveCampaign(temp: CampaignEx, unitId: String?) {
        // Wraps the single campaign in a list for the batch insert.
        val lists = ArrayList<CampaignEx>()
        lists.add(temp)
        sCampaignDb!!.insertCampaigns(lists, unitId)
    }

    /**
     * 删除过期缓存
     */
    fun deleteExpiredCampaigns(expiration: Long, unitId: String?) {
        sCampaignDb!!.deleteExpiredCampaigns(expiration, unitId)
    }
}
