package com.brilavan.game

import android.app.Activity
import android.content.Context

import com.brilavan.core.common.router.listener.AntiAddictionCallback
import com.brilavan.core.common.router.listener.OssUploadCallBack
import com.brilavan.core.common.router.listener.SurveyInterface
import com.brilavan.core.common.utils.NetIpCityUtils
import com.brilavan.core.kinetic.extensions.CDKey
import com.brilavan.core.kinetic.jni.CoreNative
import com.brilavan.game.utils.OaidPermissionHelper

import org.greenrobot.eventbus.EventBus

/*
 * The replies GameApiImpl registers for (native core, anti-addiction, survey, OSS, cross-promotion,
 * CD key): each goes to the game as a GameEvent. Type codes besides the bridges' ones:
 * 1 cash, 2 net cash, 3 invite, 4 red packet, 5 PvP, 7 certification, 8 account info,
 * 11 account level, 12 game config fetched, 15 OSS upload, 17 survey, 22 cross-promotion config,
 * 24 survey ad click, 26 update info.
 */

private fun post(event: GameEvent) = EventBus.getDefault().post(event)

internal class CashResponseListener : CoreNative.CashResponseCallback {
    override fun onResponse(res: String?, code: Int, msg: String?) = post(GameEvent(1, res, code, msg))
}

internal class NetCashResponseListener : CoreNative.NetCashResponseCallback {
    override fun onResponse(res: String?, code: Int, msg: String?) = post(GameEvent(2, res, code, msg))
}

internal class InviteResponseListener : CoreNative.InviteResponseCallback {
    override fun onResponse(res: String?, code: Int, msg: String?) = post(GameEvent(3, res, code, msg))
}

internal class HbResponseListener : CoreNative.HbResponseCallBack {
    override fun onResponse(res: String?, code: Int, msg: String?) = post(GameEvent(4, res, code, msg))
}

internal class PvpResponseListener : CoreNative.PvpResponseCallback {
    override fun onResponse(res: String?, code: Int, msg: String?) = post(GameEvent(5, res, code, msg))
}

internal class CertificationListener : AntiAddictionCallback {
    override fun onResult(result: String?) = post(GameEvent(7, result))
}

internal class AccountInfoListener : AntiAddictionCallback {
    override fun onResult(result: String?) = post(GameEvent(8, result))
}

internal class AccountLevelListener : AntiAddictionCallback {
    override fun onResult(result: String?) = post(GameEvent(11, result))
}

internal class NewConfigListener : CoreNative.GameConfigResponseCallback {
    override fun onResponse(msg: String?, code: Int) = post(GameEvent(12, code, msg))
}

internal class OssUploadListener : OssUploadCallBack {
    override fun onResult(success: Boolean, result: String?) = post(GameEvent(15, success, result))
}

internal class SurveyListener : SurveyInterface {
    override fun downComplete() = post(GameEvent(17, "downComplete", ""))

    override fun getWinConfigCallback(res: String?) = post(GameEvent(17, "winConfig", res))
}

internal class XyxResponseListener : XyxManager.XyxResponseCallback {
    override fun onResponse(config: String) = post(GameEvent(22, config))
}

internal class SurveyResponseListener : SurveyManager.surveyResponseCallback {
    override fun onResponse(playflag: Boolean) = post(GameEvent(24, playflag))
}

internal class UpdateListener : CoreNative.UpdateCallBack {
    override fun onResult(updateInfo: String?) = post(GameEvent(26, updateInfo))
}

/** A redeem code's reply, told to the game like useCDKey's. */
internal class CdKeyListener : CDKey.CdKeyCallback {
    override fun onResponse(price: String, msg: String, state: String) = post(GameEvent(14, price, state, msg))
}

/** Started 3 s after init: asks the game screen for the OAID permission once, if the OAID SDK needs it. */
internal class DelayedContextTask(private val context: Context) : Runnable {
    override fun run() {
        if (context is Activity && OaidPermissionHelper.needRequestOAIDPermission(context)) {
            OaidPermissionHelper.requestOAIDPermission(context, OAID_REQUEST_CODE)
        }
    }

    private companion object {
        const val OAID_REQUEST_CODE = 1
    }
}

/** Started 3 s after init: the IP/city lookup that getIp/getCity/getCountry read back. */
internal class DelayedInitTask : Runnable {
    override fun run() = NetIpCityUtils.getInstance().reqIpAndCity()
}
