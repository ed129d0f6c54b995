/*
 * Builds a non-cancellable, full-screen dialog with a transparent window whose layout holds an
 * ImageView painted by LodingDrawable. The constructor runs setupWindow once after the superclass
 * has created the window, and setupWindow ends by calling hideVirtualButton, which callers may
 * repeat later.
 */
package com.brilavan.pay.views

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import bytecodec.ByteStringDecoder
import com.brilavan.pay.common.view.LodingDrawable
import kotlin.jvm.internal.m_2

class LoginWaitingDialog : Dialog {

    @JvmOverloads
    constructor(context: Context, themeResId: Int = 2131886854) : super(context, themeResId) {
        setupWindow()
    }

    private fun setupWindow() {
        // Back presses and outside touches do not close it, so it must be dismissed from code.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        val context: Context = getContext()
        val inflater = context.getSystemService(m_2.b(29, byteArrayOf()))
                as LayoutInflater
        val view = inflater.inflate(2131493109, null) as ViewGroup
        view.findViewById<ImageView>(2131297040)
            .setBackground(LodingDrawable(context, m_2.b(245, ByteStringDecoder.decode(byteArrayOf()))))
        setContentView(view)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        //设置是否全屏
        window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        if (Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.P
        ) {
            // 窗口属性设为延伸到刘海区域(短边)后重新设置
            val attributes = window!!.attributes
            // Applies only on API 28 and above; the edited attributes are assigned back so the
            // window uses them.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window!!.attributes = attributes
        }
        hideVirtualButton()
    }

    /**
     * 隐藏虚拟按键
     */
    fun hideVirtualButton() {
        // Replaces all system UI visibility flags on the decor view with one fixed value.
        window!!.decorView.systemUiVisibility = 5894
    }
}
