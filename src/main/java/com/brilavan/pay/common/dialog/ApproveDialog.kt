/*
 * Inflates sms_approve_toast_dialog into a dialog that closes through a click on dialog_ok, which
 * sets an SPUtil flag, sends a UmengNative event and then dismisses. Both constructors call
 * initView, so the layout is in place as soon as the dialog is built.
 */
package com.brilavan.pay.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.NonNull
import com.brilavan.core.common.utils.SPUtil
import com.brilavan.core.kinetic.jni.UmengNative
import com.brilavan.pay.common.R
import text.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * 点击确认按钮后记录状态并关闭的弹窗
 */
class ApproveDialog : Dialog{

    /**
     * The context is nullable in the signature but forced with !!, so passing null throws before
     * initView runs.
     */
    constructor(@NonNull context: Context?) : super(context!!) {
        initView()
    }

    constructor(@NonNull context: Context?, themeResId: Int) : super(context!!, themeResId) {
        initView()
    }

    internal fun initView() {
        val inflater = LayoutInflater.from(getContext())
        val v: View = inflater.inflate(R.layout.sms_approve_toast_dialog, null)
        val toastTv = v.findViewById<View>(R.id.dialog_ok)
        toastTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                SPUtil.setBoolean(m_2.b(91, byteArrayOf()), m_2.b(249, byteArrayOf()), true)
                UmengNative.event(StringDecoder.decode(254, byteArrayOf()))
                dismiss()
            }
        })
        // Back press and outside touches are both disabled, leaving the dialog_ok click as the way
        // to close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(v)
    }
}
