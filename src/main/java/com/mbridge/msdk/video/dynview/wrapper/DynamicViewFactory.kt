/*
 * Builds DynViewConfig objects for dynamic view rendering from a single CampaignEx or a list of
 * them, and each builder method sets its own engine type (2, 3, 1, 5 and 4 in order of
 * appearance). Most methods read a template id and template URL from the campaign, find the cached
 * template file directories through TemplateDirUtils and FileUtils2 when that URL is non-empty,
 * and pick a top-view constraint string by template id or orientation before handing everything to
 * DynViewConfig.builder(). The class has no fields, so calls share no state and need no order.
 * Every method returns null for null input and also returns null after logging the message of any
 * Exception thrown inside its try block.
 */
package com.mbridge.msdk.video.dynview.wrapper

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.FileUtils2
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.TemplateDirUtils
import com.mbridge.msdk.video.dynview.DynViewConfig
import com.mbridge.msdk.video.dynview.util.DynViewUtils
import com.mbridge.msdk.videocommon.setting.SettingManager
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import java.util.ArrayList

/**
 * DynView配置工厂类
 * 统一配置生成
 */
class DynamicViewFactory {

    /**
     * Gets the template id and URL from rewardTemplateMode and uses them for the player alpha, the
     * constraint string and the template file lookup. It adds the unit's global mute setting and
     * returns a single-campaign config with engine type 2.
     */
    fun buildRewardView(adContainer: View, campaignEx: CampaignEx?): DynViewConfig? {
        if (campaignEx == null) {
            return null
        }
        try {
            var fileDirs: MutableList<String?> = ArrayList<String?>()
            var campaignUnitId = campaignEx.campaignUnitId
            var tplUrl: String?
            var templateId: Int
            var muteOfGlobal = 0
            // Without rewardTemplateMode the URL is empty and the id is 0, so the file lookup
            // below is skipped, fileDirs stays an empty list and the default constraint string is
            // used.
            if (campaignEx.rewardTemplateMode != null) {
                templateId = campaignEx.rewardTemplateMode.getTemplateId()
                tplUrl = campaignEx.rewardTemplateMode.getTemplateUrl()
            } else {
                tplUrl = ""
                templateId = 0
            }
            // The player alpha is an integer query parameter of the template URL and falls back to
            // -5 when it is missing.
            val defaultPlayerAlphaValue =
                AppUtils.getUrlIntParam(tplUrl, m_2.b(
                    219, byteArrayOf()
                ), -5)
            // Ids 0, 102 and 202 share one fixed constraint string. Any other id gets a prefix
            // with the id appended, so id 305 gives the prefix followed by "305".
            val playerConstraintRef: String = if (templateId != 0 && templateId != 102 && templateId != 202) {
                StringDecoder.decode(208, byteArrayOf()) + templateId
            } else {
                StringDecoder.decode(46, byteArrayOf())
            }
            // Template files live in a type-1 directory keyed by the id as a string, and the file
            // name is a prefix plus the id.
            if (!TextUtils.isEmpty(tplUrl)) {
                val fname =
                    m_2.b(252, byteArrayOf()) + templateId
                val tplFnameDir = TemplateDirUtils.getTemplateDir(1, "" + templateId, tplUrl)
                fileDirs = FileUtils2.getFileDirs(tplFnameDir, fname)
            }
            val playableMode = DynViewUtils.getPlayableMode(campaignEx)
            val queryParam =
                DynViewUtils.getQueryParam(tplUrl, m_2.b(
                    19, byteArrayOf()
                ))

            // The unit setting is looked up by SDK app id and the campaign's unit id, and
            // muteOfGlobal stays 0 when no setting exists.
            val settingEntity = SettingManager.getInstance().getUnitSetting(SdkController.getInstance().getAppId(), campaignUnitId, false)
            if (settingEntity != null) {
                muteOfGlobal = settingEntity.getMuteOfGlobal()
            }
            // The builder takes a list, so the single campaign is wrapped in a one-element list.
            var campaigns: MutableList<CampaignEx?> = ArrayList<CampaignEx?>()
            campaigns.add(campaignEx)

            // The dynamic temp code of the campaign is passed as the first-level cache directory,
            // and queryParam becomes the file name tag.
            return DynViewConfig.builder().topViewConstraintRes(playerConstraintRef).engineType(2)
                .campaignData(campaigns).context(adContainer.context).rawData(adContainer).muteOfGlobal(muteOfGlobal)
                .playerAlphaValue(defaultPlayerAlphaValue).orientation(DeviceUtils.getOrientation(adContainer.context)).resTplId(templateId)
                .playableMode(playableMode).fnameTag(queryParam).fileDirs(fileDirs).firstLevelCacheDir(
                    campaignEx.getDynamicTempCode()
                )
                .build()
        } catch (e: Exception) {
            Logger2.error(m_2.b(
                103, byteArrayOf()
            ), e.message)
        }
        return null
    }

    /**
     * Unlike the reward path, this builds an engine type 3 config without a template lookup, file
     * directories, alpha or template id. Only the mute setting and the device orientation vary
     * with the input.
     */
    fun buildViewFromCampaign(adContainer: View, campaignEx: CampaignEx?): DynViewConfig? {

        if (campaignEx == null) {
            return null
        }
        try {
            val campaignUnitId = campaignEx.campaignUnitId
            var muteOfGlobal = 0
            // The constraint string comes from a fixed literal byte table and does not depend on
            // the campaign.
            val tplPnameTag = StringDecoder.decode(
                15, byteArrayOf(
                    89, 103, 66, 121, 71, 51, 56, 89, 102, 83,
                    74, 81, 78, 85, 73, 106, 85, 84, 86, 113,
                    66, 109, 99, 101, 101, 119, 108, 87, 77, 70,
                    119, 122, 88, 67, 53, 120, 69, 51, 119, 73,
                    102, 66, 78, 43, 10
                )
            )
            // The mute lookup is the same as in buildRewardView, with 0 as the default when no
            // unit setting is found.
            val settingEntity =
                SettingManager.getInstance().getUnitSetting(SdkController.getInstance().getAppId(), campaignUnitId, false)
            if (settingEntity != null) {
                muteOfGlobal = settingEntity.getMuteOfGlobal()
            }
            var campaigns: MutableList<CampaignEx?> = ArrayList()
            campaigns.add(campaignEx)
            return DynViewConfig.builder()
                .topViewConstraintRes(tplPnameTag)
                .engineType(3)
                .campaignData(campaigns)
                .context(adContainer.context)
                .rawData(adContainer)
                .muteOfGlobal(muteOfGlobal)
                .orientation(DeviceUtils.getOrientation(adContainer.context))
                .build()
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(145, byteArrayOf()), e.message)
        }
        return null
    }

    /**
     * A null list returns null, but an empty list goes on with the defaults: orientation 1,
     * template id 0, an empty URL and cache dir 0. That means no file lookup and the portrait
     * constraint string.
     */
    fun buildCampaignsView(
        context: Context?, campaigns: List<CampaignEx?>?
    ): DynViewConfig? {
        if (campaigns == null) {
            return null
        }
        try {
            // Screen width and density come from the SDK's own context, not from the context
            // argument.
            val screenWidth = AppUtils.getScreenWidth(
                SdkController.getInstance().getContext()
            )
            val density = AppUtils.getDensity(SdkController.getInstance().getContext())
            var fileDirs: MutableList<String?> = ArrayList<String?>()
            var jsonContent: String? = ""
            // 1 is portrait, 2 is landscape
            var orientation = 1
            var mofTplid = 0
            var cacheDir = 0
            // Only the first campaign decides the orientation, template id, URL and cache dir. If
            // it is null, the defaults set above stay in place.
            if (campaigns.size > 0 && campaigns[0] != null) {
                val firstCampaign: CampaignEx? = campaigns[0]
                orientation = DynViewUtils.getTemplateType(firstCampaign)
                mofTplid = firstCampaign!!.getMof_tplid()
                jsonContent = firstCampaign.getMof_template_url()
                cacheDir = firstCampaign.getDynamicTempCode()
            }
            // The file name joins a prefix, the template id, a separator and the orientation, so
            // id 7 in orientation 2 gives prefix + "7" + separator + "2". The directory is type 0,
            // keyed by the id.
            if (mofTplid != 0 && !TextUtils.isEmpty(jsonContent)) {
                val fname = StringDecoder.decode(160, byteArrayOf()) + mofTplid + m_2.b(
                    198, byteArrayOf()
                ) + orientation
                val tplFnameDir = TemplateDirUtils.getTemplateDir(
                    0, "" + mofTplid, jsonContent
                )
                fileDirs = FileUtils2.getFileDirs(tplFnameDir, fname)
            }
            // Template types 1 and 2 map straight to a constraint string. Any other value falls
            // back to the landscape check on the given context and overwrites orientation, so the
            // config only ever receives 1 or 2.
            val constraintRef: String?
            when (orientation) {
                1 -> constraintRef =
                    m_2.b(
                        180, byteArrayOf()
                    )

                2 -> constraintRef =
                    m_2.b(
                        107, byteArrayOf()
                    )

                else -> if (!DynViewUtils.isLandscape(context!!)) {
                    orientation = 1
                    constraintRef = StringDecoder.decode(180, byteArrayOf())
                } else {
                    orientation = 2
                    constraintRef =
                        m_2.b(
                            186, byteArrayOf()
                        )
                }
            }
            // The whole list goes to the config with engine type 1, while the template id, cache
            // dir and file directories all come from the first element.
            val config = DynViewConfig.builder()
                .context(context)
                .topViewConstraintRes(constraintRef)
                .engineType(1)
                .density(density)
                .screenWidth(screenWidth)
                .campaignData(campaigns)
                .orientation(orientation)
                .fileDirs(fileDirs)
                .firstLevelCacheDir(cacheDir)
                .resTplId(mofTplid)
            return config.build()
        } catch (e: Exception) {
            Logger2.error(m_2.b(
                204, byteArrayOf()
            ), e.message)
        }
        return null
    }

    /**
     * Unlike buildCampaignsView, an empty list returns null here. A null first element makes the
     * !! calls throw, and the catch block turns that into a null result.
     */
    fun buildCampaignListView(
        context: Context?, campaigns: MutableList<CampaignEx?>?
    ): DynViewConfig? {
        if (campaigns == null || campaigns.size == 0) {
            return null
        }
        try {
            val screenWidth = AppUtils.getScreenWidth(
                SdkController.getInstance().getContext()
            )
            val density = AppUtils.getDensity(SdkController.getInstance().getContext())
            var fileDirs: MutableList<String?> = ArrayList<String?>()
            val firstLevelCacheDir = campaigns.get(0)!!.getDynamicTempCode()
            val tplId = campaigns.get(0)!!.getMof_tplid()
            val jsonFileUrl = campaigns.get(0)!!.getMof_template_url()
            // Orientation comes from the device through DeviceUtils rather than from the
            // campaign's template type as in buildCampaignsView.
            val orientation = DeviceUtils.getOrientation(context)
            // The file name is built as in buildCampaignsView, from prefix, template id, separator
            // and device orientation, in a type-0 directory.
            if (tplId != 0 && !TextUtils.isEmpty(jsonFileUrl)) {
                val fileName =
                    StringDecoder.decode(76, byteArrayOf()) + tplId + StringDecoder.decode(
                        152, byteArrayOf()
                    ) + orientation
                val desDirPath = TemplateDirUtils.getTemplateDir(
                    0, "" + tplId, jsonFileUrl
                )
                fileDirs = FileUtils2.getFileDirs(desDirPath, fileName)
            }
            val builder = DynViewConfig.builder()
                .engineType(5)
                .screenWidth(screenWidth)
                .density(density)
                .campaignData(campaigns)
                .context(context)
                .orientation(orientation)
                .fileDirs(fileDirs)
                .firstLevelCacheDir(firstLevelCacheDir)
                .resTplId(tplId)
            // Orientation 1 selects one constraint string and any other value selects the other,
            // so there is no fallback case as in buildCampaignsView.
            val topViewConstraintRes: String?
            if (orientation == 1) {
                topViewConstraintRes = m_2.b(
                    36, byteArrayOf()
                )
            } else {
                topViewConstraintRes = StringDecoder.decode(81, byteArrayOf())
            }
            builder.topViewConstraintRes(topViewConstraintRes)
            return builder.build()
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(12, byteArrayOf()), e.message)
        }
        return null
    }

    /**
     * Builds an engine type 4 config for an end card. The tplId and jsonUrl arguments set the
     * template id, the JSON data and the file tag, while the campaign supplies the end card URL,
     * the cache dir and the ec template id that picks the naming scheme.
     */
    fun buildEndCardView(
        context: Context?, campaignEx: CampaignEx?, tplId: Int, jsonUrl: String?
    ): DynViewConfig? {
        if (campaignEx == null) {
            return null
        }
        try {
            val ecTemplateId = campaignEx.getEcTemplateId()
            val orientation = DeviceUtils.getOrientation(context)
            // This integer query parameter of the end card URL defaults to 1 when absent and is
            // passed on as endCardUrlValue.
            val endCardUrlValue = AppUtils.getUrlIntParam(
                campaignEx.getendcard_url(), m_2.b(
                    144, byteArrayOf()
                ), 1
            )

            val endCardTag: String
            val constraintRes: String?
            if (ecTemplateId == 1302L) {
                if (orientation == 1) {
                    constraintRes =
                        StringDecoder.decode(225, byteArrayOf()) + ecTemplateId
                } else {
                    constraintRes =
                        m_2.b(
                            63, byteArrayOf()
                        ) + ecTemplateId
                }
                endCardTag =
                    StringDecoder.decode(50, byteArrayOf()) + jsonUrl + orientation + StringDecoder.decode(
                        34, byteArrayOf()
                    ) + ecTemplateId
            } else {
                if (orientation == 1) {
                    constraintRes =
                        StringDecoder.decode(77, byteArrayOf())
                } else {
                    constraintRes =
                        StringDecoder.decode(16, byteArrayOf())
                }
                // For every other ec template id, the tag is just a prefix plus jsonUrl plus
                // orientation, with no id.
                endCardTag =
                    StringDecoder.decode(159, byteArrayOf()) + jsonUrl + orientation
            }

            var fileDirs: MutableList<String?> = ArrayList<String?>()
            // The file lookup runs only when the campaign has an end card URL. It uses a type-2
            // directory keyed by the tplId argument, not by ecTemplateId.
            if (!TextUtils.isEmpty(campaignEx.getendcard_url())) {
                val tplFnameDir = TemplateDirUtils.getTemplateDir(
                    2, "" + tplId, campaignEx.getendcard_url()
                )
                fileDirs = FileUtils2.getFileDirs(tplFnameDir, endCardTag)
            }
            // Orientation is read again from the context here, and jsonUrl is passed through
            // unchanged as the resource JSON data.
            val config = DynViewConfig.builder().topViewConstraintRes(constraintRes).engineType(4).context(context)
                .orientation(DeviceUtils.getOrientation(context))
                .fileDirs(fileDirs).firstLevelCacheDir(campaignEx.getDynamicTempCode()).resTplId(tplId)
                .resJsonData(jsonUrl)
                .endCardUrlValue(endCardUrlValue)
            return config.build()
        } catch (e: Exception) {
            Logger2.error(StringDecoder.decode(228, byteArrayOf()), e.message)
        }
        return null
    }
}
