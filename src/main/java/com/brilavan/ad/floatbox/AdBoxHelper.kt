/*
 * Shows one floating ad box over the game's opening activity and then feeds ad items into it.
 * createAdBox runs a chain of guards before building a FloatBoxLayout and showing it through
 * AdFloat with AdBoxFloatCallback attached. The guards are: a system property must be non-empty
 * and match a decoded value, Utils.getDB() must return 1, the activity must be non-null and in the
 * main process, and its class name must equal the mapped open-activity name. The boxShown flag is
 * set only after a successful show. It makes later createAdBox calls return at once and is the
 * gate sendToAdFloat checks before touching the layout.
 */
package com.brilavan.ad.floatbox

import android.app.Activity
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.brilavan.ad.floatbox.bean.FloatAdItem
import com.brilavan.ad.floatbox.listener.OnFloatCallback
import com.brilavan.ad.floatbox.utils.DragUtils
import com.brilavan.ad.floatbox.utils.FloatUtils
import com.brilavan.ad.floatbox.view.FloatBoxLayout
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.ObFileRealUtils
import com.brilavan.core.common.utils.ProcessUtils
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.config.ConfigVigame
import com.brilavan.mediation.ad.manager.R
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2
import logformat.DebugLogger
import textcodec.StringDecoder
import valueformat.ValueFormatter

/**
 * A process-wide singleton: the private constructor and the holder object make instance build one
 * AdBoxHelper the first time it is read.
 */
class AdBoxHelper private constructor() {
    companion object {
        @JvmStatic
        val instance: AdBoxHelper
            get() = AdBoxHolder.instance
    }

    private val floatCallback: OnFloatCallback = AdBoxFloatCallback()
    /**
     * Assigned only in createAdBox after every guard passes, so it is only read when boxShown is
     * true.
     */
    private lateinit var floatBoxLayout: FloatBoxLayout
    private var boxShown = false

    private object AdBoxHolder {
        val instance = AdBoxHelper()
    }

    fun createAdBox(activity: Activity?) {
        // After one successful show, every further call returns here, so at most one box is
        // created per instance.
        if (this.boxShown) {
            return
        }
        val sceneId: String? =
            FloatUtils.getSystemProperty(m_2.b(74, byteArrayOf()))
        val designVersion: Int = Utils.getDB()
        val propertyLogBuilder = StringBuilder()
        StringBuilderAppender.appendDecoded(9, byteArrayOf(), propertyLogBuilder, sceneId)
        val propertyMessage =
            ValueFormatter.appendIntAndBuild(229, byteArrayOf(), propertyLogBuilder, designVersion)
        LogUtil.d(StringDecoder.decode(230, byteArrayOf()), propertyMessage)
        // All three must hold to go on. For example, a matching property with designVersion 2
        // returns here without creating anything.
        if (TextUtils.isEmpty(sceneId) || sceneId != StringDecoder.decode(
                11,
                byteArrayOf()
            ) || designVersion != 1
        ) {
            return
        }
        if (activity == null) {
            return
        }
        //是否为主进程
        if (!ProcessUtils.isMainProcess(activity)) {
            return
        }
        // 打开的activity和mapping里查询出来的是否一致
        val activityName = activity.javaClass.name
        val mainActivity =
            ConfigVigame.getInstance().gameOpenActivity
        // The configured open-activity name is passed through the mapping lookup, and the running
        // activity's class name must equal that result. Called from any other activity, the method
        // returns at the next check.
        val realActivityName = ObFileRealUtils.getInstance(activity).getMappingPath(mainActivity)
        val activityLogBuilder = StringBuilder()
        StringBuilderAppender.appendDecoded(22, byteArrayOf(), activityLogBuilder, activityName)
        StringBuilderAppender.appendDecoded(199, byteArrayOf(), activityLogBuilder, mainActivity)
        val activityMessage =
            DebugLogger.appendStringAndBuild(50, byteArrayOf(), activityLogBuilder, realActivityName)
        LogUtil.d(m_2.b(204, byteArrayOf()), activityMessage)
        if (!TextUtils.equals(activityName, realActivityName)) {
            return
        }
        LogUtil.d(m_2.b(95, byteArrayOf()), m_2.b(111, byteArrayOf()))
        // The layout is kept in a field so that sendToAdFloat adds items to the same instance that
        // AdFloat shows.
        this.floatBoxLayout = FloatBoxLayout(activity);
        AdFloat.with(activity).setFloatTag(m_2.b(9, byteArrayOf()))
            .registerFloatCallback(this.floatCallback).setFloatLayout(this.floatBoxLayout).show();
        LogUtil.d(StringDecoder.decode(73, byteArrayOf()), StringDecoder.decode(44, byteArrayOf()))
        // Reached only if show() did not throw; otherwise boxShown stays false and a later call
        // runs the whole chain again.
        this.boxShown = true
    }

    fun sendToAdFloat(floatAdItem: FloatAdItem?) {
        if (!this.boxShown) {
            LogUtil.d(m_2.b(163, byteArrayOf()), StringDecoder.decode(59, byteArrayOf()))
            return
        }
        if (floatAdItem != null) {
            LogUtil.d(StringDecoder.decode(160, byteArrayOf()), StringDecoder.decode(4, byteArrayOf()) + floatAdItem)
        }
        // A null item skips only the log above and is still passed to addItemData.
        floatBoxLayout.getFloatAdLayout().addItemData(floatAdItem)
    }

    /**
     * Show, hide and dismiss only log. Drag swaps the background of float_box_tv to the drag
     * shape, and dragEnd hands the view to DragUtils.
     */
    private class AdBoxFloatCallback : OnFloatCallback {
        override fun show(view: View) {
            LogUtil.d(StringDecoder.decode(180, byteArrayOf()), StringDecoder.decode(232, byteArrayOf()))
        }

        override fun hide(view: View) {
            LogUtil.d(m_2.b(43, byteArrayOf()), StringDecoder.decode(254, byteArrayOf()))
        }

        override fun dismiss() {
            LogUtil.d(m_2.b(182, byteArrayOf()), m_2.b(213, byteArrayOf()))
        }

        override fun drag(view: View, event: MotionEvent) {
            FloatUtils.setFloatViewBackground(
                view,
                R.id.float_box_tv,
                R.drawable.float_view_drag_shape
            )
        }

        override fun dragEnd(view: View) {
            DragUtils.dragEnd(view)
        }

    }

}
