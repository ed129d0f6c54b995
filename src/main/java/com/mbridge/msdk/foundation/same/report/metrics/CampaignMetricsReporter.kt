/*
 * Builds flat string-to-string parameter maps for a metrics event key and sends them to a Tracker
 * as a TrackerEvent. The maps draw on campaign fields, SDK and unit settings, elapsed times,
 * loaded results and pending results held by a ReportMetrics, and the consent state. reportMetrics
 * merges these sources in a fixed order, so a later map overwrites an earlier one when both hold
 * the same key. reportBasicMetrics follows the same path but leaves out campaign fields, durations
 * and the adjustments made after merging. Most helpers catch their own exceptions and return
 * whatever they gathered up to the failure.
 */
package com.mbridge.msdk.foundation.same.report.metrics

import android.text.TextUtils
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.controller.BaseController
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.ConsentManager
import com.mbridge.msdk.foundation.same.report.metrics.callback.MetricsCallback
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.setting.SettingManager2
import com.mbridge.msdk.tracker.Tracker
import com.mbridge.msdk.tracker.TrackerEvent
import com.mbridge.msdk.tracker.network.toolbox.NetworkState
import com.mbridge.msdk.videocommon.setting.SettingManager
import strings.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields; each call builds fresh maps, and all shared state comes from the ReportMetrics
 * argument and SDK singletons.
 */
class CampaignMetricsReporter {
    /**
     * Returns per-campaign entries for typeKey. It returns an empty map for impression keys, a
     * single marker entry for a null report, and an empty map when no campaign is chosen or when
     * the loaded-result check below matches. Otherwise it writes every chosen campaign's fields
     * into one builder. Any exception returns the entries built so far.
     */
    private fun buildCampaignParams(typeKey: String, report: ReportMetrics?): MutableMap<String, String> {
        val builder = ParamsBuilder()
        return try {
            // This check runs before the report is looked at, so an impression key yields an empty
            // map even when the report is null.
            if (ReportKeyLists.impressionKeys.contains(typeKey)) {
                return builder.build()
            }
            // A null report is not an error here: the result holds exactly one fixed key/value
            // pair and no campaign data.
            if (report == null) {
                builder.put(StringDecoder.decode(82, byteArrayOf()), m_2.b(179, byteArrayOf()))
                return builder.build()
            }
            val flatAds: MutableList<CampaignEx> = ArrayList()
            // selected starts as an alias of flatAds, so entries added to flatAds later become the
            // selected list unless selected is reassigned.
            var selected: List<CampaignEx> = flatAds
            val show = report.getCampaign()
            // A failure while reading adType is logged as a warning and counts as false, so
            // campaign selection goes on.
            val isVideoAd: Boolean = try {
                show != null && show.adType == 295
            } catch (e: Throwable) {
                Logger2.logWarning(m_2.b(157, byteArrayOf()), e.message)
                false
            }
            // Campaign choice follows three paths. For adType 295, or for any key not in
            // clickKeys, the single campaign is used when present; otherwise getAllCampaigns is
            // used, falling back to getCampaigns. Two specific keys defer to selectCampaigns.
            // Every other click key takes the full lists and ignores the single campaign.
            if (isVideoAd || !ReportKeyLists.clickKeys.contains(typeKey)) {
                if (show != null) {
                    selected = mutableListOf(show)
                } else {
                    val s0 = report.getAllCampaigns()
                    if (s0 == null) {
                        val s1 = report.getCampaigns()
                        if (s1 != null) {
                            flatAds.addAll(s1)
                        }
                    } else {
                        flatAds.addAll(s0)
                    }
                }
            } else if (m_2.b(7, byteArrayOf()).equals(typeKey) || StringDecoder.decode(179, byteArrayOf()).equals(typeKey)) {
                // selectCampaigns decides between the single campaign and the full lists from a
                // fail code in the loaded results.
                selected = selectCampaigns(report, typeKey)
            } else {
                // Unlike the first branch, empty lists are skipped. Since flatAds only gets
                // elements appended, the result is the same either way.
                val s0 = report.getAllCampaigns()
                if (s0 == null) {
                    val s1 = report.getCampaigns()
                    if (s1 != null && s1.size > 0) {
                        flatAds.addAll(s1)
                    }
                } else if (s0.size > 0) {
                    flatAds.addAll(s0)
                }
            }
            // Without at least one campaign, neither the loaded-result check nor the per-campaign
            // loop runs.
            if (selected.isEmpty()) {
                return builder.build()
            }
            // The loaded results are looked up under the report's key prefix joined with typeKey.
            // A null prefix is turned into the text "null" by Kotlin's nullable plus, so prefix
            // null and key "k" look up "nullk".
            val allHostData = report.getLoadedResults()
            val hostKey = report.getKeyPrefix() + typeKey
            // This calls remove on the map that getLoadedResults returned, so the entry for this
            // key no longer holds that inner key afterward.
            if (allHostData.containsKey(hostKey)
                && allHostData[hostKey] != null
                && allHostData[hostKey]!!.containsKey(m_2.b(126, byteArrayOf()))
            ) {
                try {
                    val fb = allHostData[hostKey]!![m_2.b(73, byteArrayOf())]
                    allHostData[hostKey]!!.remove(m_2.b(58, byteArrayOf()))
                    // A match with the fixed string suppresses every campaign field for this
                    // report. Exceptions in this block are printed only in debug mode, and
                    // processing then continues.
                    if (StringDecoder.decode(238, byteArrayOf()) == fb) return builder.build()
                } catch (e: Exception) {
                    if (MBridgeConstans.DEBUG) {
                        e.printStackTrace()
                    }
                }
            }
            // All campaigns share one builder. A plain put therefore keeps only the last
            // campaign's value, while the contains-then-put blocks append the new value to an
            // existing stored value.
            for (c in selected) {
                c ?: continue

                builder.put(StringDecoder.decode(255, byteArrayOf()), c.filterCallBackState)
                builder.put(m_2.b(56, byteArrayOf()), c.secondRequestIndex)
                builder.put(m_2.b(78, byteArrayOf()), c.secondShowIndex)
                builder.put(StringDecoder.decode(249, byteArrayOf()), c.filterAdsVideoCallState)
                builder.put(StringDecoder.decode(89, byteArrayOf()), c.filterAdsShowCallState)

                // Each of rules 0, 1 and 2 gives 1 when the rule is absent from the ignore list
                // and 0 when present. For example, an ignore list of [1] gives 1, 0, 1. A null
                // list sets three entries to 1.
                val ignore = c.rsIgnoreCheckRule
                if (ignore != null) {
                    builder.put(m_2.b(24, byteArrayOf()), if (!ignore.contains(0)) 1 else 0)
                    builder.put(m_2.b(6, byteArrayOf()), if (!ignore.contains(1)) 1 else 0)
                    builder.put(m_2.b(50, byteArrayOf()), if (!ignore.contains(2)) 1 else 0)
                } else {
                    builder.put(StringDecoder.decode(5, byteArrayOf()), 1)
                    builder.put(StringDecoder.decode(227, byteArrayOf()), 1)
                    builder.put(m_2.b(164, byteArrayOf()), 1)
                }

                // When NLRid is non-empty, localRequestId goes under one key, next to NLRid and,
                // if present, NRid. Otherwise it goes under a different key.
                if (!TextUtils.isEmpty(c.getNLRid())) {
                    builder.put(m_2.b(246, byteArrayOf()), c.getNLRid())
                    if (!TextUtils.isEmpty(c.getNRid())) builder.put(StringDecoder.decode(25, byteArrayOf()), c.getNRid())
                    builder.put(m_2.b(60, byteArrayOf()), c.localRequestId)
                } else {
                    builder.put(m_2.b(44, byteArrayOf()), c.localRequestId)
                }
                builder.put(StringDecoder.decode(202, byteArrayOf()), c.requestId)

                // A zero mof_tplid adds nothing.
                if (c.mof_tplid != 0) builder.put(StringDecoder.decode(51, byteArrayOf()), c.mof_tplid)

                // The reward template is read once and reused by the template, install and
                // end-type blocks below. It may be null, and each use checks for that except the
                // clickTempSource 1 case.
                val rt = c.rewardTemplateMode
                // This shows the append pattern used throughout the loop. If the builder already
                // holds the checked key, the new value is another key's stored value, then a
                // separator, then this campaign's value. Otherwise only this campaign's value is
                // stored.
                if (builder.contains(m_2.b(25, byteArrayOf()))) {
                    builder.put(
                        StringDecoder.decode(44, byteArrayOf()),
                        "${builder.get(StringDecoder.decode(152, byteArrayOf()))}${m_2.b(232, byteArrayOf())}${c.localCheckShow}"
                    )
                } else {
                    builder.put(StringDecoder.decode(124, byteArrayOf()), c.localCheckShow)
                }

                if (rt != null && rt.templateId != 0) {
                    if (builder.contains(m_2.b(88, byteArrayOf()))) {
                        builder.put(
                            StringDecoder.decode(211, byteArrayOf()),
                            "${builder.get(m_2.b(158, byteArrayOf()))}${StringDecoder.decode(39, byteArrayOf())}${rt.templateId}"
                        )
                    } else {
                        builder.put(StringDecoder.decode(204, byteArrayOf()), rt.templateId)
                    }
                }

                // A creative id of 0 is skipped, so campaigns without ids leave these entries
                // untouched.
                if (c.creativeId != 0L) {
                    if (builder.contains(m_2.b(103, byteArrayOf()))) {
                        builder.put(
                            m_2.b(104, byteArrayOf()),
                            "${builder.get(m_2.b(112, byteArrayOf()))}${m_2.b(121, byteArrayOf())}${c.creativeId}"
                        )
                    } else {
                        builder.put(StringDecoder.decode(72, byteArrayOf()), c.creativeId)
                    }
                }
                if (c.vidCrtvId != 0L) {
                    if (builder.contains(StringDecoder.decode(156, byteArrayOf()))) {
                        builder.put(
                            StringDecoder.decode(4, byteArrayOf()),
                            "${builder.get(StringDecoder.decode(221, byteArrayOf()))}${m_2.b(112, byteArrayOf())}${c.vidCrtvId}"
                        )
                    } else {
                        builder.put(StringDecoder.decode(71, byteArrayOf()), c.vidCrtvId)
                    }
                }
                if (c.ecCrtvId != 0L) {
                    if (builder.contains(StringDecoder.decode(92, byteArrayOf()))) {
                        builder.put(
                            StringDecoder.decode(91, byteArrayOf()),
                            "${builder.get(m_2.b(41, byteArrayOf()))}${StringDecoder.decode(244, byteArrayOf())}${c.ecCrtvId}"
                        )
                    } else {
                        builder.put(m_2.b(113, byteArrayOf()), c.ecCrtvId)
                    }
                }
                if (c.ecTemplateId != 0L) {
                    if (builder.contains(m_2.b(5, byteArrayOf()))) {
                        builder.put(
                            StringDecoder.decode(219, byteArrayOf()),
                            "${builder.get(StringDecoder.decode(236, byteArrayOf()))}${StringDecoder.decode(181, byteArrayOf())}${c.ecTemplateId}"
                        )
                    } else {
                        builder.put(m_2.b(54, byteArrayOf()), c.ecTemplateId)
                    }
                }

                builder.put(m_2.b(108, byteArrayOf()), c.bidToken)

                // Only a non-empty mof_template_url adds an entry, and AppUtils.isLocalFile picks
                // which of two key/value pairs is written.
                if (!TextUtils.isEmpty(c.mof_template_url)) {
                    if (AppUtils.isLocalFile(c.mof_template_url)) {
                        builder.put(m_2.b(60, byteArrayOf()), m_2.b(64, byteArrayOf()))
                    } else {
                        builder.put(m_2.b(42, byteArrayOf()), m_2.b(40, byteArrayOf()))
                    }
                }
                // The reward template URL and the end-card URL below each write a local-or-remote
                // marker, appended to an existing value when the checked key is present.
                if (rt != null && !TextUtils.isEmpty(rt.templateUrl)) {
                    if (AppUtils.isLocalFile(rt.templateUrl)) {
                        if (builder.contains(m_2.b(252, byteArrayOf()))) {
                            builder.put(
                                m_2.b(122, byteArrayOf()),
                                "${builder.get(StringDecoder.decode(117, byteArrayOf()))}${m_2.b(169, byteArrayOf())}"
                            )
                        } else {
                            builder.put(m_2.b(167, byteArrayOf()), m_2.b(138, byteArrayOf()))
                        }
                    } else {
                        if (builder.contains(StringDecoder.decode(93, byteArrayOf()))) {
                            builder.put(
                                m_2.b(128, byteArrayOf()),
                                "${builder.get(m_2.b(169, byteArrayOf()))}${StringDecoder.decode(248, byteArrayOf())}"
                            )
                        } else {
                            builder.put(StringDecoder.decode(10, byteArrayOf()), StringDecoder.decode(94, byteArrayOf()))
                        }
                    }
                }
                if (!TextUtils.isEmpty(c.getendcard_url())) {
                    if (AppUtils.isLocalFile(c.getendcard_url())) {
                        if (builder.contains(m_2.b(105, byteArrayOf()))) {
                            builder.put(
                                m_2.b(251, byteArrayOf()),
                                "${builder.get(m_2.b(158, byteArrayOf()))}${StringDecoder.decode(52, byteArrayOf())}"
                            )
                        } else {
                            builder.put(StringDecoder.decode(169, byteArrayOf()), m_2.b(231, byteArrayOf()))
                        }
                    } else {
                        if (builder.contains(m_2.b(65, byteArrayOf()))) {
                            builder.put(
                                m_2.b(119, byteArrayOf()),
                                "${builder.get(StringDecoder.decode(181, byteArrayOf()))}${m_2.b(226, byteArrayOf())}"
                            )
                        } else {
                            builder.put(m_2.b(190, byteArrayOf()), StringDecoder.decode(89, byteArrayOf()))
                        }
                    }
                }
                // A malformed ext_data makes the JSONObject constructor throw. The outer catch
                // then returns the builder as it stands, and any remaining campaigns are skipped.
                if (!TextUtils.isEmpty(c.ext_data)) {
                    val jsonObject = JSONObject(c.ext_data)
                    if (builder.contains(m_2.b(173, byteArrayOf()))) {
                        builder.put(
                            m_2.b(214, byteArrayOf()),
                            "${builder.get(m_2.b(220, byteArrayOf()))}${m_2.b(222, byteArrayOf())}${jsonObject.optString(m_2.b(10, byteArrayOf()))}"
                        )
                    } else {
                        builder.put(m_2.b(242, byteArrayOf()), jsonObject.optString(StringDecoder.decode(212, byteArrayOf())))
                    }
                }
                // playable_ads_without_video equal to 2 selects one marker, and any other value
                // selects the other. Either marker may be appended to an existing value.
                if (c.playable_ads_without_video == 2) {
                    if (builder.contains(StringDecoder.decode(54, byteArrayOf()))) {
                        builder.put(
                            StringDecoder.decode(205, byteArrayOf()),
                            "${builder.get(m_2.b(252, byteArrayOf()))}${m_2.b(219, byteArrayOf())}"
                        )
                    } else {
                        builder.put(StringDecoder.decode(204, byteArrayOf()), m_2.b(4, byteArrayOf()))
                    }
                } else {
                    if (builder.contains(m_2.b(24, byteArrayOf()))) {
                        builder.put(
                            StringDecoder.decode(115, byteArrayOf()),
                            "${builder.get(m_2.b(14, byteArrayOf()))}${m_2.b(192, byteArrayOf())}"
                        )
                    } else {
                        builder.put(StringDecoder.decode(75, byteArrayOf()), m_2.b(188, byteArrayOf()))
                    }
                }

                // The bid state is written twice: once here as one of two strings, and again
                // further down as 1 or 0.
                builder.put(
                    m_2.b(107, byteArrayOf()),
                    if (c.isBidCampaign) StringDecoder.decode(209, byteArrayOf()) else StringDecoder.decode(227, byteArrayOf())
                )
                builder.put(StringDecoder.decode(229, byteArrayOf()), c.adSpaceT)
                if (builder.contains(m_2.b(234, byteArrayOf()))) {
                    builder.put(
                        StringDecoder.decode(22, byteArrayOf()),
                        "${builder.get(m_2.b(29, byteArrayOf()))}${StringDecoder.decode(42, byteArrayOf())}${c.id}"
                    )
                } else {
                    builder.put(StringDecoder.decode(102, byteArrayOf()), c.id)
                }
                if (builder.contains(StringDecoder.decode(37, byteArrayOf()))) {
                    builder.put(
                        m_2.b(184, byteArrayOf()),
                        "${builder.get(StringDecoder.decode(51, byteArrayOf()))}${m_2.b(241, byteArrayOf())}${c.requestIdNotice}"
                    )
                } else {
                    builder.put(m_2.b(10, byteArrayOf()), c.requestIdNotice)
                }

                // The campaign's unit id is looked up in the shared values map, and only a
                // non-empty result is added.
                val sv = BaseController.sharedValues
                if (sv != null) {
                    val cu = sv[c.campaignUnitId]
                    if (!TextUtils.isEmpty(cu)) {
                        builder.put(StringDecoder.decode(243, byteArrayOf()), cu)
                    }
                }
                if (!TextUtils.isEmpty(c.campaignUnitId)) {
                    builder.put(m_2.b(199, byteArrayOf()), c.campaignUnitId)
                }
                if (c.adType != 0) {
                    builder.put(m_2.b(173, byteArrayOf()), c.adType)
                }

                builder.put(StringDecoder.decode(86, byteArrayOf()), if (c.isBidCampaign) 1 else 0)
                builder.put(StringDecoder.decode(107, byteArrayOf()), c.expIds)

                // This is a substring test on a fixed string, not an equality test, so any typeKey
                // contained in that string matches. typed is skipped when it is -1, and reasond is
                // skipped when it is empty.
                if (m_2.b(12, byteArrayOf()).contains(typeKey)) {
                    if (c.typed != -1) builder.put(StringDecoder.decode(111, byteArrayOf()), c.typed)
                    if (!TextUtils.isEmpty(c.reasond)) builder.put(m_2.b(91, byteArrayOf()), c.reasond)
                }

                // Same substring rule as above. This block also always writes rtinsType.
                if (m_2.b(115, byteArrayOf()).contains(typeKey)) {
                    if (c.typed != -1) builder.put(m_2.b(51, byteArrayOf()), c.typed)
                    if (!TextUtils.isEmpty(c.reasond)) builder.put(StringDecoder.decode(193, byteArrayOf()), c.reasond)
                    builder.put(m_2.b(203, byteArrayOf()), c.rtinsType)
                }

                // Everything below applies only to campaigns with adType 94 or 287.
                if (c.adType == 94 || c.adType == 287) {
                    // For video keys, showIndex and showType are written. Play keys also get the
                    // template render result, and one specific key also gets the end-card template
                    // render result.
                    if (ReportKeyLists.videoKeys.contains(typeKey)) {
                        builder.put(m_2.b(208, byteArrayOf()), c.showIndex)
                        builder.put(StringDecoder.decode(154, byteArrayOf()), c.showType)
                        if (ReportKeyLists.playKeys.contains(typeKey)) {
                            builder.put(
                                m_2.b(252, byteArrayOf()),
                                if (c.isTemplateRenderSucc) ReportFlags.RENDER_OK else ReportFlags.RENDER_FAIL
                            )
                        }
                        if (typeKey == StringDecoder.decode(71, byteArrayOf())) {
                            builder.put(
                                StringDecoder.decode(125, byteArrayOf()),
                                if (c.isECTemplateRenderSucc) ReportFlags.RENDER_OK else ReportFlags.RENDER_FAIL
                            )
                        }
                    }

                    // For this key, two flags come from substring tests on the end-card URL and
                    // the template URL. A null template leaves url empty, which yields FLAG_OFF.
                    if (TextUtils.equals(typeKey, m_2.b(5, byteArrayOf()))) {
                        val url = if (rt != null) rt.templateUrl else ""
                        val isEc = c.getendcard_url()
                        builder.put(
                            m_2.b(5, byteArrayOf()),
                            if (!TextUtils.isEmpty(isEc) && isEc.contains(m_2.b(218, byteArrayOf())))
                                ReportFlags.FLAG_ON else ReportFlags.FLAG_OFF
                        )

                        builder.put(
                            StringDecoder.decode(56, byteArrayOf()),
                            if (!TextUtils.isEmpty(url) && url.contains(StringDecoder.decode(157, byteArrayOf())))
                                ReportFlags.FLAG_ON else ReportFlags.FLAG_OFF
                        )

                        // ppwv is 1 only when playable_ads_without_video is 2. In that case a
                        // fixed 2 is written in place of video_end_type.
                        val ppwv = if (c.playable_ads_without_video == 2) 1 else 0
                        // The unit setting is fetched by app key and the report's cached id. When
                        // it is null, the entry falls back to 2.
                        val validUnitSetting =
                            SettingManager.getInstance().getValidUnitSetting(
                                SdkController.getInstance().getAppKey(),
                                report.getCachedId()
                            )
                        builder.put(
                            StringDecoder.decode(111, byteArrayOf()),
                            validUnitSetting?.height ?: 2
                        )
                        if (ppwv != 0) {
                            builder.put(m_2.b(144, byteArrayOf()), 2)
                        } else {
                            builder.put(m_2.b(147, byteArrayOf()), c.video_end_type)
                        }
                    }

                    // For install keys, clickTempSource picks which template is checked. Any
                    // source other than 1 or 2 writes no flags here, but still gets the three
                    // source and click entries below.
                    if (ReportKeyLists.installKeys.contains(typeKey)) {
                        when (c.clickTempSource) {
                            // Source 1 reads rt without a null check. A null template throws here,
                            // and the outer catch returns the entries gathered so far.
                            1 -> {
                                if (rt!!.templateUrl.contains(StringDecoder.decode(194, byteArrayOf()))) {
                                    builder.put(StringDecoder.decode(169, byteArrayOf()), ReportFlags.FLAG_ON)
                                } else {
                                    builder.put(StringDecoder.decode(54, byteArrayOf()), ReportFlags.FLAG_OFF)
                                }
                                builder.put(
                                    StringDecoder.decode(14, byteArrayOf()),
                                    if (c.isTemplateRenderSucc) ReportFlags.RENDER_OK else ReportFlags.RENDER_FAIL
                                )
                            }
                            // For source 2, a campaign with mof_tplid 501 and a non-empty
                            // mof_template_url is tested on that URL. Every other campaign is
                            // tested on its end-card URL.
                            2 -> {
                                val ecUrl = c.getendcard_url()
                                val ecr = if (c.mof_tplid == 501 && !TextUtils.isEmpty(c.mof_template_url)) {
                                    c.mof_template_url.contains(m_2.b(49, byteArrayOf()))
                                } else {
                                    !TextUtils.isEmpty(ecUrl) && ecUrl.contains(StringDecoder.decode(230, byteArrayOf()))
                                }
                                if (ecr) {
                                    builder.put(StringDecoder.decode(205, byteArrayOf()), ReportFlags.FLAG_ON)
                                } else {
                                    builder.put(StringDecoder.decode(44, byteArrayOf()), ReportFlags.FLAG_OFF)
                                }
                                builder.put(
                                    m_2.b(123, byteArrayOf()),
                                    if (c.isECTemplateRenderSucc) ReportFlags.RENDER_OK else ReportFlags.RENDER_FAIL
                                )
                            }
                        }
                        builder.put(m_2.b(234, byteArrayOf()), c.clickTempSource)
                        builder.put(m_2.b(243, byteArrayOf()), c.clickType)
                        builder.put(m_2.b(190, byteArrayOf()), c.triggerClickSource)
                    }
                }
            }
            builder.build()
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
            builder.build()
        }
    }


    /**
     * Returns the report's own parameters for key, or an empty map when the report is null, the
     * key is empty, or buildReportParams returns null. Both report methods merge this last, so its
     * entries win any key clash.
     */
    private fun getExtraParams(key: String, report: ReportMetrics?): Map<String, String> {
        val empty = HashMap<String, String>()
        return if (report == null || TextUtils.isEmpty(key)) empty else report.buildReportParams(key) ?: empty
    }

    /**
     * Matches key against eight fixed keys. Each match stores report.elapsedSince for one mark key
     * under one output key. An unmatched key, or an exception, gives an empty or partial map.
     */
    private fun buildDurationParams(key: String, report: ReportMetrics): Map<String, String> {
        val builder = ParamsBuilder()
        return try {
            // Only the first matching branch runs, so each call adds at most one duration entry.
            if (key == StringDecoder.decode(43, byteArrayOf())) {
                val v = report.elapsedSince(m_2.b(62, byteArrayOf()))
                builder.put(m_2.b(86, byteArrayOf()), v)
            } else if (key == m_2.b(38, byteArrayOf())) {
                val v = report.elapsedSince(m_2.b(55, byteArrayOf()))
                builder.put(m_2.b(95, byteArrayOf()), v)
            } else if (key == StringDecoder.decode(217, byteArrayOf())) {
                val v = report.elapsedSince(m_2.b(251, byteArrayOf()))
                builder.put(StringDecoder.decode(31, byteArrayOf()), v)
            } else if (key == StringDecoder.decode(9, byteArrayOf())) {
                val v = report.elapsedSince(StringDecoder.decode(243, byteArrayOf()))
                builder.put(StringDecoder.decode(41, byteArrayOf()), v)
            } else if (key == m_2.b(229, byteArrayOf())) {
                val v = report.elapsedSince(StringDecoder.decode(147, byteArrayOf()))
                builder.put(StringDecoder.decode(155, byteArrayOf()), v)
            } else if (key == StringDecoder.decode(253, byteArrayOf())) {
                val v = report.elapsedSince(m_2.b(84, byteArrayOf()))
                builder.put(StringDecoder.decode(79, byteArrayOf()), v)
            } else if (key == StringDecoder.decode(23, byteArrayOf())) {
                val v = report.elapsedSince(m_2.b(79, byteArrayOf()))
                builder.put(StringDecoder.decode(213, byteArrayOf()), v)
            } else if (key == m_2.b(55, byteArrayOf())) {
                val v = report.elapsedSince(m_2.b(151, byteArrayOf()))
                builder.put(m_2.b(73, byteArrayOf()), v)
            }
            builder.build()
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
            builder.build()
        }
    }

    /**
     * Builds and tracks one event for key. A null report or empty key returns before anything
     * runs, so the callback is not called. Exceptions are swallowed, and since the callback comes
     * after tracking, it is skipped when anything before it throws.
     */
    fun reportMetrics(
        key: String,
        tracker: Tracker?,
        report: ReportMetrics?,
        callback: MetricsCallback?
    ) {
        // Sources are merged in this order: campaign, settings, duration, unit, stored, then extra
        // params. Each putAll overwrites keys already present.
        val params = HashMap<String, String>()
        if (report == null || TextUtils.isEmpty(key)) return
        try {
            // The request key is set on the report before any builder below reads from it.
            report.setRequestKey(key)
            val campaignParams = buildCampaignParams(key, report)
            if (campaignParams != null) {
                params.putAll(campaignParams)
            }
            val settingParams = buildSettingParams(key, report.getCachedId(), tracker)
            if (settingParams != null) {
                params.putAll(settingParams)
            }
            // Durations are added only for error keys.
            if (ReportKeyLists.errorKeys.contains(key)) {
                val durationParams = buildDurationParams(key, report)
                if (durationParams != null) {
                    params.putAll(durationParams)
                }
            }
            val adUnitParams = collectUnitParams(key, report)

            if (adUnitParams != null) {
                params.putAll(adUnitParams)
            }
            val storedParams = getStoredParams(key, report)
            if (storedParams != null) {
                params.putAll(storedParams)
            }

            // When the checked entry is missing or empty, a fallback entry is written with the
            // report's key prefix, or an empty string when the prefix is null.
            if (!params.containsKey(StringDecoder.decode(228, byteArrayOf()))
                || TextUtils.isEmpty(params[m_2.b(90, byteArrayOf())])
            ) {
                params[StringDecoder.decode(248, byteArrayOf())] = report.getKeyPrefix() ?: ""
            }

            // When the stored value contains a marker, it is rewritten with a fixed substring
            // removed. The block at 496 does the same for a second entry.
            if (params.containsKey(m_2.b(88, byteArrayOf()))) {
                val pnc = params[StringDecoder.decode(7, byteArrayOf())]
                if (!TextUtils.isEmpty(pnc) && pnc!!.contains(m_2.b(200, byteArrayOf()))) {
                    params[StringDecoder.decode(204, byteArrayOf())] = pnc.replace(m_2.b(122, byteArrayOf()), "")
                }
            }

            if (params.containsKey(m_2.b(160, byteArrayOf()))) {
                val rvlc = params[StringDecoder.decode(60, byteArrayOf())]
                if (!TextUtils.isEmpty(rvlc) && rvlc!!.contains(StringDecoder.decode(242, byteArrayOf()))) {
                    params[m_2.b(158, byteArrayOf())] = rvlc.replace(StringDecoder.decode(9, byteArrayOf()), "")
                }
            }

            // Extra params are merged after the fallback and rewrite steps, so they can replace
            // those values too.
            val extraParams = getExtraParams(key, report)
            if (extraParams != null) {
                params.putAll(extraParams)
            }

            // For one fixed host name, keys in optionalKeys are dropped unless the format is 296.
            // Nothing is tracked and the callback is not called.
            if (report.getHostName() != null && report.getHostName() == StringDecoder.decode(137, byteArrayOf()) && ReportKeyLists.optionalKeys.contains(
                    key
                ) && report.getFormat() != 296
            ) {
                return
            }

            // Close keys get two network-state entries, each with one of two fixed values
            // depending on NetworkState.
            if (ReportKeyLists.closeKeys.contains(key)) {
                val wifi = if (NetworkState.getInstance().isWifi()) m_2.b(17, byteArrayOf()) else m_2.b(127, byteArrayOf())
                params[StringDecoder.decode(153, byteArrayOf())] = wifi
                val md = if (NetworkState.getInstance().isMobile()) StringDecoder.decode(165, byteArrayOf()) else StringDecoder.decode(111, byteArrayOf())
                params[m_2.b(19, byteArrayOf())] = md
            }
            // buildTrackerEvent returns null only for null params or an empty key. The callback
            // runs even when tracker is null and no event was sent.
            val event = buildTrackerEvent(key, params)
            if (tracker != null && event != null) {
                tracker.track(event)
            }
            if (callback != null) {
                callback.onReported()
            }
        } catch (e: Exception) {
            // Failures are silent outside debug builds, and the callback is then not invoked.
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
    }


    /**
     * A reduced version of reportMetrics that merges settings, unit, stored and extra params in
     * that order. It has no campaign fields, durations, fallback or rewrite steps, host-name skip
     * or network entries.
     */
    fun reportBasicMetrics(
        key: String,
        tracker: Tracker?,
        report: ReportMetrics?,
        callback: MetricsCallback?
    ) {
        if (report == null || TextUtils.isEmpty(key)) return
        try {
            val params = HashMap<String, String>()
            report.setRequestKey(key)
            val settingParams = buildSettingParams(key, report.getCachedId(), tracker)
            if (settingParams != null) {
                params.putAll(settingParams)
            }
            val adUnitParams = collectUnitParams(key, report)
            if (adUnitParams != null) {
                params.putAll(adUnitParams)
            }
            val storedParams = getStoredParams(key, report)
            if (storedParams != null) {
                params.putAll(storedParams)
            }
            val extraParams = getExtraParams(key, report)
            if (extraParams != null) {
                params.putAll(extraParams)
            }
            val event = buildTrackerEvent(key, params)
            if (tracker != null && event != null) {
                tracker.track(event)
            }
            if (callback != null) {
                callback.onReported()
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Returns the pending result stored under the key prefix joined with key, or an empty map for
     * a null report or a null result. The string template turns a null prefix into the text
     * "null".
     */
    fun getStoredParams(key: String, report: ReportMetrics?): Map<String, String> {
        val empty = HashMap<String, String>()
        return if (report == null) empty else report.takePendingResult("${report.getKeyPrefix()}$key") ?: empty
    }

    /**
     * Wraps params in a TrackerEvent named key with type 0 and priority 0. Returns null for null
     * params or an empty key. If building the properties throws, the event is still returned,
     * possibly without properties.
     */
    private fun buildTrackerEvent(key: String, params: Map<String, String?>?): TrackerEvent? {
        if (params == null || TextUtils.isEmpty(key)) return null
        val event = TrackerEvent(key)
        return try {
            // The JSONObject is built from a copy of the merged map's entries, so later changes to
            // params do not reach the event.
            val extras = JSONObject(params)
            // The consent entry is added only when a consent value exists, as 1 or 0. When consent
            // is null, the key is left out.
            val consent = ConsentManager.getInstance().getConsent()
            if (consent != null) {
                extras.put(m_2.b(217, byteArrayOf()), if (consent) 1 else 0)
            }
            // Properties are set before type and priority, so an exception at the consent step
            // leaves an event with only its name.
            event.setProperties(extras)
            event.setType(0)
            event.setPriority(0)
            event
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
            event
        }
    }

    /**
     * Collects settings-based entries: a native URL, a notice value, a unit record's extra params
     * and token, and any metrics parameters for the cached id. Unit data is read only when
     * cachedId is non-empty.
     */
    private fun buildSettingParams(
        requestKey: String?,
        cachedId: String?,
        tracker: Tracker?
    ): Map<String, String> {
        val builder = ParamsBuilder()
        return try {
            // If no settings are stored for the app key, the default settings are used, so cfg is
            // not null here.
            val cfg =
                SettingManager2.getInstance().loadSettings(SdkController.getInstance().getAppKey())
                    ?: SettingManager2.getInstance().getDefaultSettings()
            if (!TextUtils.isEmpty(cfg.nativeUrl)) {
                builder.put(StringDecoder.decode(91, byteArrayOf()), cfg.nativeUrl)
            }
            // notice starts as remoteId, and it becomes a fixed string when requestKey equals any
            // entry of fallbackDomains. The loop stops at the first match.
            var notice = cfg.remoteId
            val arr = cfg.fallbackDomains
            if (arr != null) {
                for (i in 0 until arr.length()) {
                    if (requestKey == arr.getString(i)) {
                        notice = StringDecoder.decode(216, byteArrayOf())
                        break
                    }
                }
            }
            // An empty notice is replaced by -1 under another key, so one of the two entries is
            // always written.
            if (!TextUtils.isEmpty(notice)) {
                builder.put(m_2.b(85, byteArrayOf()), notice)
            } else {
                builder.put(m_2.b(129, byteArrayOf()), -1)
            }
            // An empty cached id skips all unit and MetricsManager lookups.
            if (!TextUtils.isEmpty(cachedId)) {
                val unit = SettingManager2.getInstance()
                    .getRecordOrDefault(SdkController.getInstance().getAppId(), cachedId)
                if (unit != null && !TextUtils.isEmpty(unit.extraParams)) {
                    builder.put(StringDecoder.decode(72, byteArrayOf()), unit.extraParams)
                }
                if (unit != null && !TextUtils.isEmpty(unit.token)) {
                    builder.put(m_2.b(57, byteArrayOf()), unit.token)
                }
                // Metrics parameters registered for the cached id are merged into the result
                // whenever they exist.
                val cids = MetricsManager.getInstance().getParams(cachedId)
                if (cids != null) {
                    val ext = tracker?.extras
                    if (tracker != null && ext != null) {
                        try {
                            // When the tracker has an extras object, one value is copied into it
                            // and a key is removed from cids before merging. A JSONException here
                            // is ignored, and merging continues.
                            ext.put(StringDecoder.decode(230, byteArrayOf()), cids.get(m_2.b(27, byteArrayOf())))
                            cids.remove(StringDecoder.decode(221, byteArrayOf()))
                        } catch (e: JSONException) {
                        }
                    }
                    // Entries in cids may overwrite settings entries added above that share a key.
                    builder.putAll(cids)
                }
            }
            builder.build()
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
            builder.build()
        }
    }

    /**
     * Chooses campaigns by a fail code read from the loaded result for prefix plus key. A code of
     * 1 selects the full lists. Any other code selects the single campaign if present, and
     * otherwise the full lists.
     */
    private fun selectCampaigns(report: ReportMetrics?, key: String): List<CampaignEx> {
        val list: MutableList<CampaignEx> = ArrayList()
        if (report == null) return list
        return try {
            val hostKey = report.getKeyPrefix() + key
            val flat = report.getLoadedResults()
            var failCode = -1
            // The fail code stays -1 when there is no entry. A String value is parsed and an Int
            // value is used as is, so "1" and 1 both give 1.
            if (flat != null && flat.containsKey(hostKey)) {
                try {
                    val fc: Any? = flat[hostKey]!![StringDecoder.decode(227, byteArrayOf())]
                    // A non-numeric string such as "x" throws NumberFormatException and leaves -1.
                    // A null entry for an existing key throws elsewhere and reaches the outer
                    // catch, which returns the empty list.
                    failCode = when (fc) {
                        is String -> fc.toInt()
                        is Int -> fc
                        else -> -1
                    }
                } catch (e: NumberFormatException) {
                    if (MBridgeConstans.DEBUG) e.printStackTrace()
                }
            }
            // Each full-list path uses getAllCampaigns, falling back to getCampaigns only when the
            // first is null. Empty lists add nothing.
            if (failCode == 1) {
                val s0 = report.getAllCampaigns()
                if (s0 == null) {
                    val s1 = report.getCampaigns()
                    if (s1 != null && s1.size > 0) {
                        list.addAll(s1)
                    }
                } else if (s0.size > 0) {
                    list.addAll(s0)
                }
            } else if (report.getCampaign() != null) {
                // When the fail code is not 1, a single campaign takes priority over the lists.
                list.add(report.getCampaign()!!)
            } else {
                val s0 = report.getAllCampaigns()
                if (s0 == null) {
                    val s1 = report.getCampaigns()
                    if (s1 != null && s1.size > 0) {
                        list.addAll(s1)
                    }
                } else if (s0.size > 0) {
                    list.addAll(s0)
                }
            }
            list
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) e.printStackTrace()
            list
        }
    }


    /**
     * Gathers unit entries in three steps. First the host name for metric keys, then the loaded
     * result for prefix plus key, then a nested settings entry keyed by prefix, load state and
     * key. Later steps overwrite earlier ones.
     */
    fun collectUnitParams(requestKey: String, report: ReportMetrics?): Map<String, String> {
        val result = HashMap<String, String>()
        try {
            // For metric keys, the host-name entry is written even when the report is null, using
            // an empty string in that case.
            if (ReportKeyLists.metricKeys.contains(requestKey)) {
                val ph = report?.getHostName() ?: ""
                result[StringDecoder.decode(125, byteArrayOf())] = ph
            }
            // A null report returns here with at most the host-name entry.
            if (report == null) return result
            val flat = report.getLoadedResults()
            val keyA = report.getKeyPrefix() + requestKey
            // The whole loaded-result map for this key is copied into the result.
            if (flat.containsKey(keyA) && flat[keyA] != null) {
                result.putAll(flat[keyA]!!)
            }
            return try {
                // The nested key joins the prefix, a separator, the load state, another separator
                // and the request key. A failure here keeps the entries gathered so far.
                val nested = report.getSettingsMap()
                val key2 = report.getKeyPrefix() + m_2.b(131, byteArrayOf()) + report.getLoadState() + m_2.b(159, byteArrayOf()) + requestKey
                if (nested.containsKey(key2)) {
                    val data = nested[key2]
                    if (data != null) {
                        result.putAll(data)
                    }
                }
                result
            } catch (e: Exception) {
                e.printStackTrace()
                result
            }
        } catch (e: Exception) {
            if (MBridgeConstans.DEBUG) {
                e.printStackTrace()
            }
            return result
        }
    }
}
