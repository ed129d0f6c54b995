/*
 * Ad log panel for a floating window: a RecyclerView of FloatAdItem rows with counters, an empty
 * view and five touch buttons. addItemData appends to FloatAdAdapter. FloatAdDataObserver then
 * refreshes the counters and the empty view, while FloatAdScrollListener tracks the top and bottom
 * and writes hint text. Both helpers read and write the internal fields directly. The list
 * auto-scrolls to the newest row only while autoScrollEnabled is true and scrollPaused is false.
 */
package com.brilavan.ad.floatbox.view

import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilavan.ad.floatbox.AdFloat
import com.brilavan.ad.floatbox.FloatingWindowManager
import com.brilavan.ad.floatbox.adapter.FloatAdAdapter
import com.brilavan.ad.floatbox.bean.FloatAdItem
import com.brilavan.ad.floatbox.utils.FloatUtils
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.mediation.ad.manager.R
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

/**
 * 广告悬浮窗layout
 */
class FloatAdLayout : FrameLayout, AbstractRecycle<FloatAdItem>, AbstractBoxLayout,
    View.OnTouchListener {
    private lateinit var closeView: ImageView
    internal lateinit var recycleView: RecyclerView

    /**
     * Set by FloatAdScrollListener at the bottom and cleared by FloatAdDataObserver when new rows
     * arrive there.
     */
    internal lateinit var bottomText: TextView
    /**
     * Set by FloatAdScrollListener from whether the first row is fully visible.
     */
    internal lateinit var topTip: TextView
    private lateinit var copyAllView: TextView
    /**
     * Holds the list data, whose counts FloatAdDataObserver and FloatAdScrollListener read.
     */
    internal lateinit var adapter: FloatAdAdapter
    internal lateinit var totalCountView: TextView
    internal lateinit var clickCountView: TextView
    internal lateinit var showCountView: TextView

    private lateinit var autoScrollView: TextView
    private lateinit var clearView: TextView
    private lateinit var toTopView: TextView


    /**
     * Shown instead of the list when the adapter is empty; FloatAdDataObserver swaps the two.
     */
    internal lateinit var emptyLayout: View

    // 是否已收到首次滚动回调
    internal var scrollInitialized = false

    // 是否开启自动滚动模式
    private var autoScrollEnabled = true

    // 为true时不自动滚动到底部
    internal var scrollPaused = false

    // 列表是否已滚到底部
    internal var atBottom = false
    /**
     * Item count seen at the last data change, kept by FloatAdDataObserver to detect growth.
     */
    internal var lastItemCount = 0

    // 回顶部按钮切换
    private var toTopNext = true

    /**
     * All three constructors end in initViews, so the child views exist however the layout is
     * created.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initViews(context)
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defaultStyleAttr: Int
    ) : super(context, attributeSet, defaultStyleAttr) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.float_ad_layout, this)
        closeView = view.findViewById(R.id.float_ad_top_close)
        recycleView = view.findViewById(R.id.float_ad_recycle)
        bottomText = view.findViewById(R.id.float_ad_bottom)
        topTip = view.findViewById(R.id.float_ad_top_tip)
        copyAllView = view.findViewById(R.id.float_ad_copy_all)
        totalCountView = view.findViewById(R.id.float_ad_total_cnt)
        clickCountView = view.findViewById(R.id.float_ad_click_cnt)
        showCountView = view.findViewById(R.id.float_ad_show_cnt)

        autoScrollView = view.findViewById(R.id.float_ad_auto_scroll)
        emptyLayout = view.findViewById(R.id.float_ad_empty_layout)
        clearView = view.findViewById(R.id.float_ad_clear)
        toTopView = view.findViewById(R.id.float_ad_to_top)


        // This layout is the one touch listener for all five buttons and tells them apart by view
        // id in onTouch.
        closeView.setOnTouchListener(this)
        copyAllView.setOnTouchListener(this)
        autoScrollView.setOnTouchListener(this)
        clearView.setOnTouchListener(this)
        toTopView.setOnTouchListener(this)

        // The data observer is registered only after every view field is assigned, because its
        // onChanged writes to them.
        adapter = FloatAdAdapter()
        adapter.registerAdapterDataObserver(FloatAdDataObserver(this))
        recycleView.layoutManager = LinearLayoutManager(this.context)
        recycleView.adapter = adapter
        val dividerDrawable =
            DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
        dividerDrawable.setDrawable(
            this.context.getDrawable(R.drawable.float_ad_item_divider_shape)!!
        )
        recycleView.addItemDecoration(dividerDrawable)
        // FloatAdScrollListener casts the layout manager to LinearLayoutManager, which holds
        // because that manager is set above.
        recycleView.setOnScrollChangeListener(FloatAdScrollListener(this))
        recycleView.addOnScrollListener(AutoScrollPauseListener(this))
    }

    /**
     * Null items are ignored. The item goes into the adapter on the calling thread, and only the
     * scroll moves to the main thread when needed, since view calls must run there. The scroll
     * targets the last position, so with 10 items it goes to index 9.
     */
    override fun addItemData(value: FloatAdItem?) {
        if (value == null) return
        adapter.addItemData(value)

        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            if (autoScrollEnabled && !scrollPaused
                && adapter.itemCount > 0
            ) {
                value.let {
                    recycleView.scrollToPosition(adapter.itemCount - 1)
                }
            }
        } else {
            // 非主线程时通过HandlerUtil投递滚动操作
            HandlerUtil.post(object : Runnable {
                // The conditions are checked when the posted task runs, so a toggle made in
                // between still takes effect.
                override fun run() {
                    if (autoScrollEnabled && !scrollPaused
                        && adapter.itemCount > 0
                    ) {
                        value.let {
                            recycleView.scrollToPosition(adapter.itemCount - 1)
                        }
                    }
                }
            })
        }
    }

    override fun getAutoScrollView(): View {
        return autoScrollView
    }

    override fun getClearView(): View {
        return clearView
    }

    override fun getCloseView(): View {
        return closeView
    }

    override fun getCopyAllView(): View {
        return copyAllView
    }

    /**
     * Counts every adapter row, unlike the string-keyed getItemCount used for the other counters.
     */
    override fun getDataSize(): Int {
        return adapter.itemCount
    }

    override fun getRecycleView(): RecyclerView {
        return recycleView
    }

    override fun getToTopView(): View {
        return toTopView
    }

    /**
     * The resize is posted rather than run now, so FloatLayoutSizer runs later on the UI thread,
     * not inside this callback.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        post(FloatLayoutSizer(this, this))
    }

    override fun onLayout() {
        post(FloatLayoutSizer(this, this))
    }

    /**
     * Passes a fixed key to FloatingWindowManager.remove whenever the panel leaves a window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FloatingWindowManager.instance.remove(m_2.b(242, byteArrayOf()))
    }

    // 按钮点击
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        //手指点击开始
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Buttons act on ACTION_DOWN and return true there, so the press, not the release,
            // triggers each one. Every other action and unknown view returns false.
            if (view.id == R.id.float_ad_top_close) {
                AdFloat.hide(StringDecoder.decode(180, byteArrayOf()))
                return true
            } else if (view.id == R.id.float_ad_copy_all) {
                // The report is built only from non-empty data: a header with the total and two
                // keyed counts, then one block per item with type, position, sid, status and
                // formatted time. With no items the builder stays empty, and nothing is copied or
                // toasted.
                val context = context
                val stringBuilder = StringBuilder()
                val floatAds = adapter.getData()
                if (floatAds != null && !floatAds.isEmpty()) {
                    stringBuilder.append(m_2.b(111, byteArrayOf())).append(floatAds.size)
                        .append(m_2.b(208, byteArrayOf())).append(m_2.b(41, byteArrayOf()))
                        .append(m_2.b(69, byteArrayOf()))
                        .append(
                            adapter.getItemCount(StringDecoder.decode(42, byteArrayOf()))
                        ).append(StringDecoder.decode(82, byteArrayOf()))
                        .append(m_2.b(94, byteArrayOf())).append(m_2.b(247, byteArrayOf()))
                        .append(
                            adapter.getItemCount(StringDecoder.decode(196, byteArrayOf()))
                        ).append(StringDecoder.decode(252, byteArrayOf()))
                        .append(m_2.b(200, byteArrayOf()))
                        .append(StringDecoder.decode(54, byteArrayOf()))
                        .append(m_2.b(188, byteArrayOf()))
                    for (floatAd in floatAds) {
                        stringBuilder.append(StringDecoder.decode(23, byteArrayOf()))
                            .append(floatAd.adType)
                            .append(m_2.b(220, byteArrayOf()))
                            .append(m_2.b(217, byteArrayOf()))
                            .append(StringDecoder.decode(135, byteArrayOf()))
                            .append(floatAd.adPos)
                            .append(StringDecoder.decode(11, byteArrayOf()))
                            .append(m_2.b(67, byteArrayOf()))
                            .append(m_2.b(183, byteArrayOf()))
                            .append(floatAd.adSid)
                            .append(StringDecoder.decode(6, byteArrayOf()))
                            .append(m_2.b(246, byteArrayOf()))
                            .append(m_2.b(7, byteArrayOf()))
                            .append(floatAd.adStatue)
                            .append(m_2.b(139, byteArrayOf()))
                            .append(FloatUtils.timeFormat(floatAd.time))
                            .append(m_2.b(132, byteArrayOf()))
                        stringBuilder.append(m_2.b(88, byteArrayOf()))
                    }
                }
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    FloatUtils.copyTextToClipboard(context, stringBuilder.toString())
                    FloatUtils.toast(context, m_2.b(143, byteArrayOf()))
                }
                return true
            } else if (view.id == R.id.float_ad_auto_scroll) {
                // Toggles the mode and shows it through the button background, on or normal shape.
                autoScrollEnabled = !autoScrollEnabled
                if (autoScrollEnabled) {
                    autoScrollView.setBackgroundResource(R.drawable.float_ad_btn_on_shape)
                    FloatUtils.toast(view.context, StringDecoder.decode(143, byteArrayOf()))
                } else {
                    autoScrollView.setBackgroundResource(
                        R.drawable.float_ad_btn_normal_shape
                    )
                    FloatUtils.toast(view.context, m_2.b(219, byteArrayOf()))
                }
                return true
            } else if (view.id == R.id.float_ad_clear) {
                // Clears the adapter's data and confirms with a toast; this branch sets no counter
                // view itself.
                adapter.clearData()
                FloatUtils.toast(view.context, StringDecoder.decode(144, byteArrayOf()))
                return true
            } else if (view.id == R.id.float_ad_to_top) {
                // Jumping turns auto-scroll off, so new items do not pull the list back to the
                // bottom. The button alternates: the first press goes to the top, the next to the
                // last row.
                autoScrollEnabled = false
                autoScrollView.setBackgroundResource(R.drawable.float_ad_btn_normal_shape)
                if (toTopNext) {
                    toTopView.text = StringDecoder.decode(195, byteArrayOf())
                    recycleView.scrollToPosition(0)
                    FloatUtils.toast(view.context, StringDecoder.decode(11, byteArrayOf()))
                } else {
                    toTopView.text = StringDecoder.decode(6, byteArrayOf())
                    recycleView.scrollToPosition(adapter.itemCount - 1)
                    FloatUtils.toast(view.context, StringDecoder.decode(202, byteArrayOf()))
                }
                // Flipped after each jump, so the next press goes the other way.
                toTopNext = !toTopNext
                return true
            }
        }
        return false
    }

}
