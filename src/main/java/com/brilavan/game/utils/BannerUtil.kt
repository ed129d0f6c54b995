/*
 * Finds a third-party ad banner container in the activity's view tree and pushes it up from the
 * bottom of the screen. init records the requested distance in dp, checks whether certain classes
 * can be loaded, and posts layout work to the main thread, which in turn posts a BannerTask on the
 * content view. findBannerContainer walks the hierarchy, matching views by exact class name, and
 * passes the first match to a callback. adjustBanner then sets the container's bottom margin and
 * adds a coloured placeholder of the same height at the bottom of the parent. Every method reads
 * state that init stores in this object, so init must run first.
 */
package com.brilavan.game.utils

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.config.ConfigVigame
import com.brilavan.game.GameManager

import kotlin.jvm.internal.m_2

object BannerUtil {
    /**
     * This handler is bound to the main looper, so the layout work posted by init runs on the UI
     * thread even when init is called from another thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * init sets this. When it is true, findBannerContainer matches view groups against a single
     * class name and never reaches the useSingleHJ check.
     */
    private var hasFirstClass = false
    /**
     * When this is true, leaf views are matched against one class name and hasThirdClass is not
     * consulted.
     */
    private var hasSecondClass = false
    private var useSingleHJ = false
    /**
     * Once this is true, findBannerContainer returns at once. Nothing in this object resets it, so
     * the callback fires at most once per process.
     */
    private var handled = false //窗口调整是否已经完成
    /**
     * adjustBanner reads this value. It stays 0 until init runs, which gives a zero bottom margin
     * and a zero-height placeholder.
     */
    private var marginDp = 0 //需向上调起距离，单位dp
    const val DEFAULT_INDEX = 0
    /**
     * This is set only when init receives a usable activity, so a failed init lets a later
     * initInternal call try again.
     */
    private var initialized = false //是否初始化了
    private var hasThirdClass = false

    /**
     * This block runs once, the first time the object is accessed, before any of the methods
     * below.
     */
    init {
        e.a_2.a(246, byteArrayOf())
        e.a_2.a(243, byteArrayOf())
        m_2.b(165, byteArrayOf())
        m_2.b(18, byteArrayOf())
        e.a_2.a(179, byteArrayOf())
        m_2.b(164, byteArrayOf())
        e.a_2.a(76, byteArrayOf())
    }

    @JvmStatic
    fun initInternal(marginDp: Int) {
        if (initialized) {
            return
        }

        // The activity may be null here. In that case init logs and returns without setting
        // initialized.
        val activity = CoreManager.getInstance().activity
        init(activity, marginDp)
    }

    @JvmStatic
    fun init(activity: Activity?, marginDp: Int) {
        if (activity == null || activity.resources == null) {
            LogUtil.d(e.a_2.a(194, byteArrayOf()), m_2.b(37, byteArrayOf()))
            return
        }

        // The flag is set before the posted work runs, so repeated initInternal calls do not
        // schedule that work twice. A direct call to init has no such guard and re-runs
        // everything.
        initialized = true

        //请求向上调起间距
        this.marginDp = marginDp
        hasFirstClass = classExists(m_2.b(251, byteArrayOf()))
        hasSecondClass = classExists(m_2.b(232, byteArrayOf()))
        hasThirdClass = classExists(e.a_2.a(168, byteArrayOf()))
        //是否是标记为单化广告
        val singleHJ = GameManager.getInstance().isSingleHJ
        val webViewFlow = ManagerService.ttWebViewService != null
        // Both conditions are required. Nothing here sets useSingleHJ back to false, so a later
        // init under different conditions leaves it true.
        if (webViewFlow && singleHJ) {
            useSingleHJ = true
        }
        LogUtil.d(
            m_2.b(227, byteArrayOf()),
            m_2.b(5, byteArrayOf()) + hasFirstClass +
                    m_2.b(230, byteArrayOf()) + hasSecondClass +
                    e.a_2.a(220, byteArrayOf()) + useSingleHJ +
                    e.a_2.a(76, byteArrayOf()) + hasThirdClass
        )


        //等待页面布局完成后，修改 banner 布局向上调整
        handler.post {
            val activityRef: Activity = activity
            val viewGroup1 = activityRef.findViewById<View>(android.R.id.content)
            // If the content frame does not exist yet, the posted block only logs, and no
            // BannerTask is scheduled.
            if (viewGroup1 == null) {
                LogUtil.d(m_2.b(153, byteArrayOf()), e.a_2.a(146, byteArrayOf()))
                return@post
            }
            LogUtil.d(
                m_2.b(193, byteArrayOf()),
                e.a_2.a(138, byteArrayOf()) + viewGroup1.javaClass.toString()
            )
            // This second post, on the content view itself, defers BannerTask until after the
            // outer post has run and that view's own queue is processed.
            viewGroup1.post(BannerTask(viewGroup1, activityRef))
        }
    }


    /**
     * 调整 banner 容器的底部间距，并在其父布局中添加占位 view
     *
     * @param viewGroup            第三方负责创建的banner容器
     * @param activity               负责的 activity，用来创建占位的 view
     */
    @JvmStatic
    fun adjustBanner(viewGroup: View?, activity: Activity): Boolean {
        var layoutParams: ViewGroup.LayoutParams? = null
        if (viewGroup == null) {
            LogUtil.d(m_2.b(38, byteArrayOf()), m_2.b(217, byteArrayOf()))
            return false
        }
        // Converts dp to pixels, rounding half up. For example, 16 dp at density 2.75 gives 44.0 +
        // 0.5 = 44.5, which truncates to 44 px.
        val dimenPixel = (marginDp * activity.resources.displayMetrics.density + 0.5f).toInt()
        LogUtil.d(m_2.b(228, byteArrayOf()), m_2.b(210, byteArrayOf()) + dimenPixel)
        // 设置广告与底部的 margin
        val logoMlp = viewGroup.layoutParams as ViewGroup.MarginLayoutParams
        logoMlp.bottomMargin = dimenPixel
        viewGroup.layoutParams = logoMlp
        // The margin is applied before the parent checks below, so it stays in place even when the
        // method later returns false.
        viewGroup.invalidate()
        //占位 view
        val ctm = viewGroup.width
        val colorAuthor = ConfigVigame.getInstance().getValue(m_2.b(239, byteArrayOf()))
        val color: Int
        // An empty config value uses the fixed fallback colour. Otherwise, a value that lacks the
        // expected leading text gets a prefix added before parsing, and any parse failure also
        // falls back.
        color = if (!TextUtils.isEmpty(colorAuthor)) {
            val theme = if (!colorAuthor.startsWith(e.a_2.a(234, byteArrayOf()))) {
                m_2.b(104, byteArrayOf()) + colorAuthor
            } else {
                colorAuthor
            }
            try {
                Color.parseColor(theme)
            } catch (e: Exception) {
                LogUtil.e(m_2.b(223, byteArrayOf()), m_2.b(3, byteArrayOf()) + e)
                -0x191b1c
            }
        } else {
            -0x191b1c
        }
        // The TextView serves only as a plain coloured block. setWidth and setHeight fix its pixel
        // size, even though the layout params chosen below say WRAP_CONTENT.
        val v = TextView(activity)
        v.setBackgroundColor(color)
        v.width = ctm
        v.height = dimenPixel
        //判断 parent 的类型
        val parenCalling = viewGroup.parent
        if (parenCalling == null) {
            LogUtil.d(m_2.b(17, byteArrayOf()), e.a_2.a(54, byteArrayOf()))
            return false
        }
        m_2.b(218, byteArrayOf())
        val clz = parenCalling.javaClass.name
        // The exact class-name match is checked before the instanceof branches, so a parent of
        // that class gets bottom-centred FrameLayout params regardless of its type.
        if (m_2.b(255, byteArrayOf()) == clz) {
            LogUtil.d(e.a_2.a(215, byteArrayOf()), m_2.b(254, byteArrayOf()))
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams = lp
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        } else if (parenCalling is FrameLayout) {
            LogUtil.d(m_2.b(62, byteArrayOf()), e.a_2.a(111, byteArrayOf()))
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams = lp
            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        } else if (parenCalling is ConstraintLayout) {
            LogUtil.d(e.a_2.a(211, byteArrayOf()), m_2.b(209, byteArrayOf()))
            // Only a bottom-to-parent constraint is set here, which pins the placeholder to the
            // parent's bottom edge.
            val lp = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams = lp
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        } else if (parenCalling is LinearLayout) {
            LogUtil.d(m_2.b(17, byteArrayOf()), e.a_2.a(70, byteArrayOf()))
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams = lp
            lp.gravity = Gravity.BOTTOM
        } else {
            // Any other parent type leaves layoutParams null, so the method returns false below.
            LogUtil.d(e.a_2.a(191, byteArrayOf()), m_2.b(105, byteArrayOf()))
        }
        if (layoutParams == null) {
            LogUtil.d(m_2.b(153, byteArrayOf()), m_2.b(103, byteArrayOf()))
            return false
        }
        //添加贴底的占位 view，高度为调起距离
        if (parenCalling is ViewGroup) {
            LogUtil.d(e.a_2.a(181, byteArrayOf()), e.a_2.a(33, byteArrayOf()))
            parenCalling.addView(v, layoutParams)
        } else {
            LogUtil.d(e.a_2.a(139, byteArrayOf()), e.a_2.a(204, byteArrayOf()))
            return false
        }
        return true
    }

    //是否存在相应的类
    private fun classExists(clz: String): Boolean {
        // Only ClassNotFoundException is caught here. Other errors thrown by Class.forName
        // propagate to init.
        try {
            Class.forName(clz)
            return true
        } catch (e: ClassNotFoundException) {
            LogUtil.d(
                m_2.b(74, f.a_2.a(byteArrayOf())),
                m_2.b(160, f.a_2.a(byteArrayOf())) + e
            )
        }
        return false
    }

    /**
     * 递归遍历 banner 元素
     *
     * @param view      当前视图
     * @param callback  容器捕获后的回调
     */
    @JvmStatic
    fun findBannerContainer(view: View?, callback: BannerTask.ViewGroupCallback) {
        // This is a depth-first, pre-order search. A view group is tested before its children, and
        // children are visited in index order.
        if (view == null) {
            LogUtil.d(m_2.b(130, byteArrayOf()), m_2.b(178, byteArrayOf()))
            return
        }
        if (handled) {
            return
        }
        val tag = m_2.b(60, f.a_2.a(byteArrayOf()))
        val builder = StringBuilder()
        Q0.a_2.u(byteArrayOf(), 150, builder)
        LogUtil.d(tag, builder.append(handled).toString())
        if (view is ViewGroup) {
            val viewGroup = view
            val n = viewGroup.childCount
            val clz = viewGroup.javaClass.name
            val groupTag = m_2.b(40, byteArrayOf())
            val groupBuilder = StringBuilder()
            Q0.a_2.r(153, byteArrayOf(), groupBuilder, clz)
            LogUtil.d(
                groupTag,
                groupBuilder.append(m_2.b(246, byteArrayOf())).append(n).toString()
            )
            // hasFirstClass takes precedence. When it is true, the two useSingleHJ class names are
            // never tested, even if useSingleHJ is set.
            if (hasFirstClass) {
                if (m_2.b(117, byteArrayOf()) == clz) {
                    LogUtil.d(m_2.b(250, byteArrayOf()), m_2.b(95, byteArrayOf()))
                    handled = true
                    callback.onFound(viewGroup)
                    return
                }
            } else if (useSingleHJ) {
                if (m_2.b(47, f.a_2.a(byteArrayOf())) == clz ||
                    m_2.b(8, f.a_2.a(byteArrayOf())) == clz
                ) {
                    LogUtil.d(m_2.b(140, byteArrayOf()), m_2.b(237, byteArrayOf()))
                    handled = true
                    callback.onFound(viewGroup)
                    return
                }
            }
            // After a match deeper in the tree sets handled, the remaining siblings are still
            // visited, but each call returns at the handled check.
            for (i in 0 until n) {
                val child = viewGroup.getChildAt(i)
                findBannerContainer(child, callback)
            }
        } else {
            val clz = view.javaClass.name
            LogUtil.d(
                m_2.b(224, f.a_2.a(byteArrayOf())),
                m_2.b(227, f.a_2.a(byteArrayOf())) + clz
            )
            // On a leaf match, the callback receives the leaf's parent, not the leaf itself. The
            // cast yields null only when the view has no parent.
            if (hasSecondClass) {
                if (m_2.b(116, f.a_2.a(byteArrayOf())) == clz) {
                    LogUtil.d(m_2.b(188, byteArrayOf()), m_2.b(129, byteArrayOf()))
                    handled = true
                    callback.onFound(view.getParent() as ViewGroup?)
                }
            } else if (hasThirdClass) {
                if (m_2.b(194, byteArrayOf()) == clz) {
                    val str = m_2.b(201, byteArrayOf())
                    S0.a_2.p(byteArrayOf(), 186, str)
                    handled = true
                    callback.onFound(view.getParent() as ViewGroup?)
                }
            }
        }
    }
}
