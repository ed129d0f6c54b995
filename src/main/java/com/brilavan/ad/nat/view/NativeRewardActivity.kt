/*
 * Shows a full-screen native reward ad. onCreate reads an int ad id from the launching Intent,
 * looks up its NativeAdData through NativeDispachProxy and wraps it in a NativeRewardView. Through
 * the ADContainer callback, the view hands back its media view, which goes into the media
 * container, while the view's separate bottom bar goes into the bottom container. A count-down
 * starts from the ad's skip time, and a close button is revealed after a fixed delay. Tapping that
 * button closes the ad, drops the view reference and finishes the activity.
 */
package com.brilavan.ad.nat.view

import com.brilavan.mediation.ad.manager.R

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.Nullable
import com.brilavan.ad.common.ADContainer
import com.brilavan.ad.common.NativeDispachProxy
import com.brilavan.ad.nat.NativeAdData
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil

/**
 * 原生全屏视频
 */
class NativeRewardActivity : Activity() {

    /**
     * Kept so the close button can call closeAd on it; cleared right after, so the safe call on a
     * later click does nothing.
     */
    private var nativeRewardView: NativeRewardView? = null //自渲染view对象
    /**
     * Stays -1 when the Intent lacks the extra, which onCreate treats as "no ad to show".
     */
    private var nativeAdId = 0 //原生位广告id
    private lateinit var adData: NativeAdData
    private lateinit var mediaContainer: LinearLayout
    private lateinit var bottomContainer: LinearLayout
    private lateinit var countDownView: CountDownView
    private lateinit var closeBtn: ImageView


    /**
     * Empty body swallows the back key, so pressing back leaves the ad on screen.
     */
    override fun onBackPressed() {

    }


    override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d(
            "NativeRewardActivity", kotlin.jvm.internal.m_2.b(
                120, byteArrayOf()
            )
        );
        setContentView(R.layout.brilavan_activity_native_reward_layout)
        nativeAdId = intent.getIntExtra(kotlin.jvm.internal.m_2.b(
            77, byteArrayOf()
        ), -1)
        // Returning here leaves every lateinit field unassigned; nothing after this point in
        // onCreate runs, so none of them is read.
        if (nativeAdId == -1) {
            LogUtil.d(
                "NativeRewardActivity", kotlin.jvm.internal.m_2.b(
                    154, byteArrayOf()
                )
            );
            finish();
            return;
        }
        // A null proxy or a null lookup result both fall into the run block, which finishes the
        // activity and returns from onCreate.
        adData =
            NativeDispachProxy.getInstance()?.getNativeDataById(nativeAdId) as NativeAdData? ?: run {
                finish()
                return
            }

        nativeRewardView = NativeRewardView(this, adData)
        mediaContainer = findViewById(R.id.ll_container_view)
        bottomContainer = findViewById(R.id.bottom_layout)
        countDownView = findViewById(R.id.ad_count_down)
        closeBtn = findViewById(R.id.img_close)
        // The containers are looked up before showAd because the callback writes into them and may
        // run during this call.
        nativeRewardView!!.showAd( object : ADContainer{
            override fun addADView(adView: View?, phase: String?) {
                // An ad view without layout params gets match-parent FrameLayout params, so it
                // fills the media container.
                var layoutParams = adView!!.layoutParams
                if (layoutParams == null) {
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                }
                adView!!.setLayoutParams(layoutParams)
                // Both containers are cleared before adding, so a repeated callback replaces the
                // views instead of stacking them.
                mediaContainer.removeAllViews()
                mediaContainer.addView(adView)
                bottomContainer.removeAllViews();
                bottomContainer.addView(nativeRewardView!!.bottomView)
            }

            /**
             * 获取ActVity，以用于自渲染回调
             */

            override fun getActivity(): Activity {
                return this@NativeRewardActivity
            }

        })

        //15s后展示关闭按钮
        HandlerUtil.postDelayed(Runnable {
            // Runs 15000 ms after onCreate posts it, independent of the count-down view.
            closeBtn.visibility = View.VISIBLE
        }, 15000)

        countDownView.visibility = View.VISIBLE
        // Posting defers start until the view's queue runs it, after the view has been attached by
        // setContentView.
        countDownView.post(Runnable {
            countDownView.start(adData!!.skipTime.toLong())
        })

        // closeAd is skipped when the view is already null; finish runs either way.
        closeBtn.setOnClickListener(View.OnClickListener {
            nativeRewardView?.closeAd()
            nativeRewardView = null
            finish()
        })

    }
}
