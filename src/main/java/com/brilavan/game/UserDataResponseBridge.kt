/*
 * Routes native user-data responses. A response equal to one encoded value goes to the
 * notice-config listener. Every other response may trigger a blacklist dialog and is then posted
 * as a GameEvent with first argument 23, carrying the response, code and message.
 */
package com.brilavan.game

import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.router.service.CustomDialogService
import com.brilavan.core.kinetic.jni.CoreNative

import decoding.StringDecoder

import org.greenrobot.eventbus.EventBus

internal class UserDataResponseBridge : CoreNative.ResponseUserDataCallBack {
    override fun onResponse(res: String?, code: Int, msg: String?) {
        // Putting the constant first means a null response simply falls to the else branch without
        // a null check.
        if (StringDecoder.decode(149, byteArrayOf()) == res) {
            GameApiImpl.getInstance().CallNoticeConfigListener(res, code, msg)
        } else {
            val customDialogService: CustomDialogService? = ManagerService.customDialogService
            if (customDialogService != null) {
                // The dialog is tried only when the service exists, and the EventBus post happens
                // in either case.
                customDialogService.tryShowBlacklistDialog(res, msg)
            }
            EventBus.getDefault().post(GameEvent(23, res, code, msg))
        }
    }
}
