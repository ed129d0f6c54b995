package com.brilavan.ad.util

import android.text.TextUtils
import com.brilavan.ad.common.OptClickFound
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.Constant
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.jni.MmChnlManager
import kotlin.jvm.internal.m_2
import org.json.JSONObject

object XFounConfig {
    private var btnCtrJson: String? = null
    private var yuansBtnCtr = -1
    private var palqueBtnCtr = -1
    private var plaqueVideoBtnCtr = -1
    private var videoBtnCtr = -1

    private var btnFdFlag = 0
    private var repBtnStr = ""
    private var yVideoRep = 0
    private var btnCvFlag = 0
    @JvmStatic
    val rep_btn_str: String
        get() = repBtnStr
    @JvmStatic
    val y_video_rep: Int
        get() = yVideoRep
    @JvmStatic
    val btn_cv_flag: Int
        get() = btnCvFlag
    private var ycO = 0
    @JvmStatic
    val yc_o: Int
        get() = ycO

    private var shileThirdAd = ""
    private var outShileThirdAd = ""
    @JvmStatic
    var riskDuration = 0
        get() = field
        private set
    @JvmStatic
    var riskMaxCount = 0
        get() = field
        private set
    private var pTransRate = 0

    @JvmStatic
    var vf_o = 0
        get() = field
        private set
    @JvmStatic
    var pc_o = 0
        get() = field
        private set
    @JvmStatic
    var pf_o = 0
        get() = field
        private set
    @JvmStatic
    var vc_o = 0
        get() = field
        private set
    private var x5Rate = 0
    private var x6Rate = 0
    private var x5Open = false
    private var x6Open = false
    private var fcOpen = false
    private var cliOptOpen = false
    private var tsOpen = false
    private var tcOpen = false
    private var outTsOpen = false
    private var outTcOpen = false
    private var ctOpen = false

    private var ctRateJson = ""
    private var ctTypeJson = ""
    private var ctTextJson = ""

    private var ctTextYuans = ""
    private var ctTextPlaque = ""
    private var ctTextPlaqueVideo = ""
    private var ctTextVideo = ""

    private var ctRYuans = 0
    private var ctRPlaque = 0
    private var ctRPlaqueVideo = 0
    private var ctRVideo = 0

    private var ctTypeYuans = 0
    private var ctTypePlaque = 0
    private var ctTypePlaqueVideo = 0
    private var ctTypeVideo = 0
    @JvmStatic
    fun getShileThirdAd(): String {
        return shileThirdAd
    }

    @JvmStatic
    fun getOutShileThirdAd(): String {
        return outShileThirdAd
    }

    @JvmStatic
    fun getP_trans_rate(): Int {
        return pTransRate
    }

    @JvmStatic
    fun isTs_o(): Boolean {
        LogUtil.d("XFounConfig", m_2.b(210, byteArrayOf()) + tsOpen)
        return tsOpen
    }

    @JvmStatic
    fun isTc_o(): Boolean {
        LogUtil.d("XFounConfig", m_2.b(131, byteArrayOf()) + tcOpen)
        return tcOpen
    }

    @JvmStatic
    fun isOut_ts_o(): Boolean {
        LogUtil.d("XFounConfig", e.a_2.a(70, byteArrayOf()) + outTsOpen)
        return outTsOpen
    }

    @JvmStatic
    fun isOut_tc_o(): Boolean {
        LogUtil.d("XFounConfig", e.a_2.a(152, byteArrayOf()) + outTcOpen)
        return outTcOpen
    }

    @JvmStatic
    fun isCt_o(): Boolean {
        return ctOpen
    }

    @JvmStatic
    fun isCliOptOpen(): Boolean {
        return cliOptOpen
    }

    @JvmStatic
    fun getCt_type_o(): String {
        LogUtil.d("XFounConfig", e.a_2.a(48, byteArrayOf()) + ctTypeJson)
        return ctTypeJson
    }

    @JvmStatic
    fun getCt_text(): String {
        return ctTextJson
    }

    @JvmStatic
    fun getCt_text_yuans(): String {
        return ctTextYuans
    }

    @JvmStatic
    fun getCt_text_plaque(): String {
        return ctTextPlaque
    }

    @JvmStatic
    fun getCt_text_plaqueVideo(): String {
        return ctTextPlaqueVideo
    }

    @JvmStatic
    fun getCt_text_video(): String {
        return ctTextVideo
    }

    @JvmStatic
    fun getCt_r_yuans(): Int {
        return ctRYuans
    }

    @JvmStatic
    fun getCt_r_plaque(): Int {
        return ctRPlaque
    }

    @JvmStatic
    fun getCt_r_plaqueVideo(): Int {
        return ctRPlaqueVideo
    }

    @JvmStatic
    fun getCt_r_video(): Int {
        return ctRVideo
    }

    @JvmStatic
    fun isX5Open(): Boolean {
        return x5Open
    }

    @JvmStatic
    fun getX5_rate(): Int {
        return x5Rate
    }

    @JvmStatic
    fun isFcOpen(): Boolean {
        return fcOpen
    }

    @JvmStatic
    fun isX6Open(): Boolean {
        return x6Open
    }

    @JvmStatic
    fun getX6_rate(): Int {
        return x6Rate
    }

    @JvmStatic
    fun getBtn_fd_flag(): Int {
        return btnFdFlag
    }

    @JvmStatic
    fun getYuans_btn_ctr(): Int {
        return yuansBtnCtr
    }

    @JvmStatic
    fun getPalque_btn_ctr(): Int {
        return palqueBtnCtr
    }

    @JvmStatic
    fun getPlaqueVideo_btn_ctr(): Int {
        return plaqueVideoBtnCtr
    }

    @JvmStatic
    fun getVideo_btn_ctr(): Int {
        return videoBtnCtr
    }

    @JvmStatic
    fun getYuans_fd_btnctr(): Int {
        return 0
    }

    @JvmStatic
    fun getPlaque_fd_btnctr(): Int {
        return 0
    }

    @JvmStatic
    fun getPalqueVideo_fd_btnctr(): Int {
        return 0
    }

    @JvmStatic
    fun getVideo_fd_btnctr(): Int {
        return 0
    }

    @JvmStatic
    fun getCt_type_yuans(): Int {
        return ctTypeYuans
    }

    @JvmStatic
    fun getCt_type_plaque(): Int {
        return ctTypePlaque
    }

    @JvmStatic
    fun getCt_type_plaqueVideo(): Int {
        return ctTypePlaqueVideo
    }

    @JvmStatic
    fun getCt_type_video(): Int {
        return ctTypeVideo
    }

    @JvmStatic
    fun getXRiskSitch() {
        LogUtil.d("XFounConfig", e.a_2.a(131, byteArrayOf()))
        CoreManager.getInstance().addCfgLoadCallback { cfgtype, cfgcode ->
            if (cfgtype === Constant.CFGTYPE.CTYPE_MM && cfgcode === Constant.CFGCODE.SUCCESS) {
                val modifySitch = MmChnlManager.getCustomerValue(m_2.b(12, byteArrayOf()))
                x5Open = G0.b_2.p(byteArrayOf(), 121, modifySitch)
                val modelSitch = MmChnlManager.getCustomerValue(m_2.b(68, byteArrayOf()))
                x6Open = G0.b_2.p(byteArrayOf(), 144, modelSitch)
                fcOpen = (MmChnlManager.getCustomerValue(m_2.b(211, f.a_2.a(byteArrayOf())))
                        == m_2.b(29, byteArrayOf()))
                ctOpen = (MmChnlManager.getCustomerValue(m_2.b(181, byteArrayOf()))
                        == m_2.b(248, byteArrayOf()))
                cliOptOpen = (MmChnlManager.getCustomerValue(
                        m_2.b(50, f.a_2.a(byteArrayOf()))
                        ) == m_2.b(116, byteArrayOf()))
                LogUtil.d(
                    "XFounConfig",
                    if (x5Open) m_2.b(23, byteArrayOf()) else m_2.b(23, f.a_2.a(byteArrayOf()))
                )
                LogUtil.d(
                    "XFounConfig",
                    if (fcOpen) m_2.b(87, f.a_2.a(byteArrayOf())) else m_2.b(170, byteArrayOf())
                )
                LogUtil.d(
                    "XFounConfig",
                    if (x6Open) m_2.b(182, f.a_2.a(byteArrayOf())) else m_2.b(126, byteArrayOf())
                )
                LogUtil.d(
                    "XFounConfig",
                    if (x6Open) m_2.b(223, f.a_2.a(byteArrayOf())) else m_2.b(29, f.a_2.a(byteArrayOf()))
                )
            }
        }
    }

    @JvmStatic
    fun getXShowLimitConfig() {
        HandlerUtil.postDelayed(object : Runnable {
            override fun run() {
                var adConfig = CoreManager.getInstance().getAdConfig()
                if (adConfig != null) {
                    var limitParam = adConfig.getLimitParam()
                    LogUtil.d("XFounConfig", e.a_2.a(253, byteArrayOf()) + limitParam)
                    if (!TextUtils.isEmpty(limitParam)) {
                        try {
                            val jsonObject = JSONObject(limitParam)
                            x5Rate = jsonObject.optInt(e.a_2.a(51, byteArrayOf()))
                            x6Rate = jsonObject.optInt(m_2.b(192, byteArrayOf()))

                            pf_o = jsonObject.optInt(e.a_2.a(219, byteArrayOf()))
                            pc_o = jsonObject.optInt(m_2.b(56, byteArrayOf()))
                            vf_o = jsonObject.optInt(e.a_2.a(195, byteArrayOf()))

                            tsOpen = jsonObject.optInt(e.a_2.a(180, byteArrayOf()), 0) != 0
                            tcOpen = jsonObject.optInt(e.a_2.a(133, byteArrayOf()), 0) != 0
                            outTsOpen = jsonObject.optInt(e.a_2.a(179, byteArrayOf()), 0) != 0
                            outTcOpen = jsonObject.optInt(m_2.b(0, byteArrayOf()), 0) != 0
                            LogUtil.d(
                                "XFounConfig",
                                e.a_2.a(162, byteArrayOf()) + tsOpen + e.a_2.a(75, byteArrayOf()) + tcOpen +
                                        m_2.b(210, byteArrayOf()) + outTsOpen + e.a_2.a(234, byteArrayOf()) + outTcOpen
                            )
                            btnCtrJson = jsonObject.optString(m_2.b(156, byteArrayOf()), "")
                            jsonObject.optString(e.a_2.a(145, byteArrayOf()))
                            shileThirdAd = jsonObject.optString(e.a_2.a(192, byteArrayOf()), "")
                            outShileThirdAd = jsonObject.optString(e.a_2.a(248, byteArrayOf()), "")
                            pTransRate = jsonObject.optInt(m_2.b(189, byteArrayOf()))
                            ctRateJson = jsonObject.optString(m_2.b(126, byteArrayOf()))
                            ctTypeJson = jsonObject.optString(m_2.b(137, byteArrayOf()))
                            ctTextJson = jsonObject.optString(e.a_2.a(132, byteArrayOf()))
                            vc_o = jsonObject.optInt(m_2.b(68, byteArrayOf()))
                            LogUtil.d("XFounConfig", e.a_2.a(223, byteArrayOf()) + pTransRate)
                            LogUtil.d("XFounConfig", if (vc_o == 1) m_2.b(39, byteArrayOf()) else e.a_2.a(132, byteArrayOf()))
                            LogUtil.d("XFounConfig", if (pc_o == 1) m_2.b(228, byteArrayOf()) else e.a_2.a(21, byteArrayOf()))
                            LogUtil.d("XFounConfig", e.a_2.a(210, byteArrayOf()) + shileThirdAd)
                            LogUtil.d("XFounConfig", m_2.b(112, byteArrayOf()) + outShileThirdAd)
                            LogUtil.d("XFounConfig", e.a_2.a(39, byteArrayOf()) + pf_o)
                            LogUtil.d("XFounConfig", m_2.b(80, byteArrayOf()) + vf_o)
                            LogUtil.d("XFounConfig", e.a_2.a(164, byteArrayOf()) + tsOpen)
                            LogUtil.d("XFounConfig", m_2.b(60, byteArrayOf()) + tcOpen)
                            LogUtil.d("XFounConfig", m_2.b(147, byteArrayOf()) + x5Rate + e.a_2.a(62, byteArrayOf()) + x6Rate)
                            if (!TextUtils.isEmpty(btnCtrJson)) {
                                val objCtr = JSONObject(btnCtrJson)
                                yuansBtnCtr = objCtr.optInt(e.a_2.a(214, byteArrayOf()), -1)
                                palqueBtnCtr = objCtr.optInt(m_2.b(79, byteArrayOf()), -1)
                                plaqueVideoBtnCtr = objCtr.optInt(e.a_2.a(243, byteArrayOf()), -1)
                                videoBtnCtr = objCtr.optInt(e.a_2.a(9, byteArrayOf()), -1)
                                LogUtil.d("XFounConfig", m_2.b(126, byteArrayOf()) + yuansBtnCtr)
                                LogUtil.d("XFounConfig", m_2.b(237, byteArrayOf()) + palqueBtnCtr)
                                LogUtil.d("XFounConfig", e.a_2.a(113, byteArrayOf()) + plaqueVideoBtnCtr)
                                LogUtil.d("XFounConfig", m_2.b(213, byteArrayOf()) + videoBtnCtr)
                            }
                            if (!TextUtils.isEmpty(ctTextJson)) {
                                val objCtr = JSONObject(ctTextJson)
                                ctTextYuans = objCtr.optString(e.a_2.a(63, byteArrayOf()))
                                ctTextPlaque = objCtr.optString(e.a_2.a(238, byteArrayOf()))
                                ctTextPlaqueVideo = objCtr.optString(m_2.b(180, byteArrayOf()))
                                ctTextVideo = objCtr.optString(m_2.b(38, byteArrayOf()))
                                LogUtil.d("XFounConfig", e.a_2.a(108, byteArrayOf()) + ctTextYuans)
                                LogUtil.d("XFounConfig", e.a_2.a(58, byteArrayOf()) + ctTextPlaque)
                                LogUtil.d("XFounConfig", m_2.b(68, byteArrayOf()) + ctTextPlaqueVideo)
                                LogUtil.d("XFounConfig", m_2.b(112, byteArrayOf()) + ctTextVideo)
                            }
                            if (!TextUtils.isEmpty(ctRateJson)) {
                                val objR = JSONObject(ctRateJson)
                                ctRYuans = objR.optInt(m_2.b(191, byteArrayOf()), -1)
                                ctRPlaque = objR.optInt(e.a_2.a(36, byteArrayOf()), -1)
                                ctRPlaqueVideo = objR.optInt(e.a_2.a(229, byteArrayOf()), -1)
                                ctRVideo = objR.optInt(m_2.b(83, byteArrayOf()), -1)
                                LogUtil.d("XFounConfig", m_2.b(49, byteArrayOf()) + ctRYuans)
                                LogUtil.d("XFounConfig", m_2.b(120, byteArrayOf()) + ctRPlaque)
                                LogUtil.d("XFounConfig", m_2.b(229, byteArrayOf()) + ctRPlaqueVideo)
                                LogUtil.d("XFounConfig", m_2.b(5, byteArrayOf()) + ctRVideo)
                            }
                            if (!TextUtils.isEmpty(ctTypeJson)) {
                                val objT = JSONObject(ctTypeJson)
                                ctTypeYuans = objT.optInt(e.a_2.a(68, byteArrayOf()), -1)
                                ctTypePlaque = objT.optInt(m_2.b(208, byteArrayOf()), -1)
                                ctTypePlaqueVideo = objT.optInt(e.a_2.a(117, byteArrayOf()), -1)
                                ctTypeVideo = objT.optInt(e.a_2.a(137, byteArrayOf()), -1)
                                LogUtil.d("XFounConfig", e.a_2.a(189, byteArrayOf()) + ctTypeYuans)
                                LogUtil.d("XFounConfig", e.a_2.a(138, byteArrayOf()) + ctTypePlaque)
                                LogUtil.d("XFounConfig", e.a_2.a(220, byteArrayOf()) + ctTypePlaqueVideo)
                                LogUtil.d("XFounConfig", m_2.b(97, byteArrayOf()) + ctTypeVideo)
                            }
                            btnFdFlag = jsonObject.optInt(e.a_2.a(49, byteArrayOf()), -1)
                            repBtnStr = jsonObject.optString(e.a_2.a(232, byteArrayOf()))
                            yVideoRep = jsonObject.optInt(e.a_2.a(208, byteArrayOf()), -1)
                            btnCvFlag = jsonObject.optInt(m_2.b(202, byteArrayOf()), -1)
                            ycO = jsonObject.optInt(m_2.b(80, byteArrayOf()))
                            LogUtil.d("XFounConfig", e.a_2.a(11, byteArrayOf()) + btnFdFlag)
                            LogUtil.d("XFounConfig", e.a_2.a(134, byteArrayOf()) + repBtnStr)
                            LogUtil.d("XFounConfig", e.a_2.a(87, byteArrayOf()) + yVideoRep)
                            LogUtil.d("XFounConfig", m_2.b(142, byteArrayOf()) + btnCvFlag)
                            LogUtil.d("XFounConfig", m_2.b(13, byteArrayOf()) + ycO)
                            val insChnls = jsonObject.optString(e.a_2.a(126, byteArrayOf()), "")
                            if (!TextUtils.isEmpty(insChnls)) {
                                OptClickFound.setConfig(insChnls)
                            }
                            // 配置风控参数
                            parseRiskConfig(limitParam)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }, 7000)
    }

    private fun parseRiskConfig(limitParam: String?) {
        try {
            val jsonObject = JSONObject(limitParam)
            val risk = jsonObject.optString(e.a_2.a(235, byteArrayOf()))
            LogUtil.d("XFounConfig", m_2.b(205, byteArrayOf()) + risk)
            if (!TextUtils.isEmpty(risk)) {
                val objCtr = JSONObject(risk)
                riskDuration = objCtr.optInt(m_2.b(20, byteArrayOf()), 0)
                riskMaxCount = objCtr.optInt(e.a_2.a(37, byteArrayOf()), 0)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
