/*
 * Gives native ad templates an abstract FrameLayout base that keeps the ad data, its ADParam, the
 * registered views, the animator and the large bitmap. The constructor sets the data and param and
 * calls initView only when both exist. showAd checks the param and the parent before handing off
 * to the subclass's renderAd. closeAd tears the view down, and with type 1 it also notifies the
 * close listener, sends tracking and destroys the ad data. onClick reads the channel, the param's
 * extra map and the core ad config to decide whether to close the ad 500 ms after a click.
 */
package com.brilavan.ad.nat.base

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import bytecodec.ByteDecoder
import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.ADParam
import com.brilavan.ad.common.NativeDispachProxy
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.ad.nat.ViewBinder
import com.brilavan.core.common.ui.UIConmentUtil
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils

import kotlin.jvm.internal.m_2

import org.json.JSONObject

import textcodec.TextDecoder

abstract class IBaseNativeView : FrameLayout, IBaseView {
    /**
     * 注册到native view的view引用
     */
    protected var registeredViews = ArrayList<Any?>()

    /**
     * nat模板动画
     */
    protected var animator: Animator? = null

    /**
     * nat模板大图
     */
    protected var bitmap: Bitmap? = null

    /**
     * 大图是否已加载
     */
    internal var bitmapLoaded = false

    /**
     * 关闭或者跳过监听器
     */
    protected var closeListener: OnCloseListener? = null

    /**
     * Built and registered by NativeBitmapListener after the image loads; set to null by
     * closeAd(1).
     */
    internal var viewBinderBuilder: ViewBinder.Builder? = null
    internal lateinit var adData: NativeAdData
    lateinit var adParam: ADParam

    /**
     * Passes null attrs on; every constructor ends in the four-argument one.
     */
    @JvmOverloads
    constructor(context: Context, data: NativeAdData?) : this(context, null, data)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, data: NativeAdData?) : this(
            context,
            attrs,
            0,
            data
    )

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, data: NativeAdData?) : super(context, attrs, defStyleAttr) {
        // Without data or a param, neither lateinit property is set and initView is skipped, so
        // showAd later refuses to render this view.
        if (data == null || data.getADParam() == null) return
        adData = data
        adParam = data.getADParam()
        initView()
    }

    override fun closeAd() {
        // The no-argument close takes the full type-1 path: listener, tracking and destroying the
        // data.
        closeAd(1)
    }

    /**
     * Only a type of 1 reaches the listener, tracking and destroy steps; any other value just
     * cancels the animation, drops the views and releases the bitmap reference.
     */
    open fun closeAd(type: Int) {
        try {
            if (animator != null) {
                animator!!.cancel()
                animator = null
            }
        } catch (e: Exception) {
            LogUtil.e(m_2.b(6, ByteDecoder.decode(byteArrayOf())), m_2.b(254, ByteDecoder.decode(byteArrayOf())), e)
        }
        try {
            // Each teardown step has its own try block, so a failure here is logged and the
            // remaining steps still run.
            removeAllViews()
            UIConmentUtil.removeView(this@IBaseNativeView)
            registeredViews.clear()
        } catch (e: Exception) {
            LogUtil.e(m_2.b(120, byteArrayOf()), m_2.b(34, ByteDecoder.decode(byteArrayOf())), e)
        }
        // Only the reference is dropped; the bitmap is not recycled here.
        if (bitmap != null && !bitmap!!.isRecycled) {
            bitmap = null
        }
        if (type == 1){
            try {
                if (closeListener != null) closeListener!!.onClose()
                if (adParam != null) {
                    // For an id of -1, openSuccess is not called; instead load-success, show and
                    // close are sent through splashTrack in that order, each keyed by a value read
                    // from the param.
                    if (adParam!!.id != -1) {
                        adParam!!.openSuccess()
                    } else {
                        ADParam.splashTrack(adParam!!.getValue(m_2.b(229, ByteDecoder.decode(byteArrayOf()))), ADParam.EVENTStatus.LOADSUCC, adParam!!.code)
                        ADParam.splashTrack(adParam!!.getValue(m_2.b(152, byteArrayOf())), ADParam.EVENTStatus.SHOW, adParam!!.code)
                        ADParam.splashTrack(adParam!!.getValue(m_2.b(66, ByteDecoder.decode(byteArrayOf()))), ADParam.EVENTStatus.CLOSE, adParam!!.code)
                    }
                    // Runs on both branches, after the success or tracking calls.
                    adParam!!.setNativeDataClosedStatus()
                }
            } catch (e: Exception) {
                LogUtil.e(m_2.b(167, ByteDecoder.decode(byteArrayOf())), m_2.b(77, byteArrayOf()), e)
            }
            try {
                if (adData != null) {
                    adData!!.destory()
                }
                // Clearing the listener means a second closeAd(1) does not call onClose again.
                closeListener = null
                viewBinderBuilder = null
            } catch (e: Exception) {
                LogUtil.e(m_2.b(32, ByteDecoder.decode(byteArrayOf())), m_2.b(73, byteArrayOf()), e)
            }
        }
    }

    protected abstract fun initView()
    protected abstract fun canClose(): Boolean

    /**
     * 用于上报点击事件后广告自动关闭
     */
    override fun onClick() {
        // Closes this ad through the dispatch proxy by its param id; any throwable is printed and
        // logged, not rethrown.
        val tempClose = Runnable {
            try {
                if (adParam != null) {
                    NativeDispachProxy.getInstance().closeNativeAdById(adParam!!.id)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                LogUtil.e(
                    TextDecoder.decode(
                        158,
                        byteArrayOf()
                    ), TextDecoder.decode(92, byteArrayOf()) + t
                )
            }
        }

        try {
            // Auto-close is chosen when the channel is empty, when it lacks the marker, or when
            // the extra-map flag matches. Otherwise it is chosen only if the config's limit JSON
            // holds 1 under its key. Example: a marked channel with no flag and limit JSON lacking
            // the key gives optInt 0, so nothing is scheduled.
            var isAutoClose = false
            val channel = Utils.getChannel()
            val extraMap = adParam!!.extraMap
            var limit = false
            if (extraMap != null && extraMap.size > 0
                && TextUtils.equals(
                    extraMap.get(TextDecoder.decode(64, byteArrayOf())) as String?,
                    TextDecoder.decode(252, byteArrayOf())
                )
            ) {
                limit = true
            }
            LogUtil.d(
                TextDecoder.decode(48, byteArrayOf()),
                TextDecoder.decode(
                    56,
                    byteArrayOf()
                ) + limit
            )
            LogUtil.d(
                TextDecoder.decode(71, byteArrayOf()),
                TextDecoder.decode(
                    87,
                    byteArrayOf()
                ) + channel
            )
            if (TextUtils.isEmpty(channel) || !channel.contains(m_2.b(67, byteArrayOf())) || limit) {
                isAutoClose = true
            } else {
                val core = CoreManager.getInstance()
                val config = core.adConfig
                if (config != null) {
                    val limitParam = config.limitParam
                    if (!TextUtils.isEmpty(limitParam)) {
                        // A malformed limitParam throws here and lands in the outer catch, so no
                        // close is scheduled.
                        val limitJson = JSONObject(limitParam)
                        val autoClose = limitJson.optInt(m_2.b(194, byteArrayOf()))
                        LogUtil.d(
                            TextDecoder.decode(25, byteArrayOf()),
                            TextDecoder.decode(
                                66,
                                byteArrayOf()
                            ) + autoClose
                        )
                        if (autoClose == 1) isAutoClose = true
                    }
                }
            }
            LogUtil.d(
                TextDecoder.decode(167, byteArrayOf()),
                m_2.b(94, byteArrayOf()) + isAutoClose
            )
            if (isAutoClose) {
                // The close runs 500 ms later through HandlerUtil rather than inside the click
                // callback.
                HandlerUtil.postDelayed(tempClose, 500L)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Final so subclasses cannot hook detach; it only calls the superclass.
     */
    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    protected abstract fun onViewLoaded(view: View)

    /**
     * 图片加载成功回调
     */
    internal abstract fun onBitmapLoaded(bitmap: Bitmap)

    /**
     * 关闭监听器
     */
    override fun setOnCloseListener(onCloseListener: OnCloseListener?) {
        // Read once by closeAd(1) and cleared there afterwards.
        closeListener = onCloseListener
    }

    override fun showAd(container: ADContainer?) {
        // The constructor leaves adParam unset when the data or param was null, so rendering stops
        // here with only a log.
        if (!this::adParam.isInitialized) {
            LogUtil.e(m_2.b(125, byteArrayOf()), TextDecoder.decode(243, byteArrayOf()))
            return
        }
        // A view that already has a parent is reported through openFail and not rendered again.
        if (parent != null) {
            LogUtil.e(TextDecoder.decode(178, byteArrayOf()), m_2.b(155, byteArrayOf()) + this)
            adParam!!.openFail(TextDecoder.decode(196, byteArrayOf()), m_2.b(75, byteArrayOf()), "", "")
            return
        }
        renderAd(container)
    }

    protected abstract fun renderAd(container: ADContainer?)

    internal abstract fun getAdType(): String?

    /**
     * 刷新native view坐标
     */
    open fun updateNatAdCoordinates(): Boolean {
        // The base version does no work and reports success; subclasses may override it.
        return true
    }
}
