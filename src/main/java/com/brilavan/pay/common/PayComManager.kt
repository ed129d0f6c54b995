/*
 * Decides whether to show an approval dialog and which one, through a shared instance. initAuthCfg
 * returns early when a stored flag is set; otherwise it registers MmCfgLoadedCallback, which posts
 * DelayedCfgTask once after a successful MM config load and a configurable delay. getApproveKey
 * shows a dialog only when auth is not open and a channel value matches. It then calls either
 * showApproveChannelDialog, which starts a brand-specific activity at most once per instance, or
 * showApproveCommonDialog, which shows ApproveDialog and sizes it through
 * adjustApproveDialogWidth.
 */
package com.brilavan.pay.common

import G0.b_2
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.brilavan.core.common.router.service.PayCommonService
import com.brilavan.core.common.ui.DipUtils
import com.brilavan.core.common.utils.HandlerUtil
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.common.utils.SPUtil
import com.brilavan.core.kinetic.api.Constant
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.config.ConfigVigame
import com.brilavan.core.kinetic.jni.MmChnlManager
import com.brilavan.core.kinetic.jni.UmengNative
import com.brilavan.pay.common.dialog.ApproveDialog
import com.brilavan.pay.common.dialog.HwAuthDialogActivity
import com.brilavan.pay.common.dialog.MmAuthDialogActivity
import com.brilavan.pay.common.dialog.VoAuthDialogActivity
import com.brilavan.pay.common.utils.PayUtils
import java.util.Locale
import kotlin.jvm.internal.m_2

class PayComManager : PayCommonService {
	/**
	 * Last dialog created by showApproveCommonDialog; adjustApproveDialogWidth returns null until
	 * one exists.
	 */
	private var approveDialog: ApproveDialog? = null
	
	/**
	 * Set before the brand branches run, so even a branch that returns early blocks every later
	 * call on this instance.
	 */
	var channelDialogShown = false
	
	var cfgLoaded = false
	
	/**
	 * Widths keyed by dialog class name; a stored width can only shrink, so a dialog never widens
	 * after its first measurement.
	 */
	private val dialogWidths = HashMap<String, Int>()
	
	companion object {
		// Created eagerly and returned by getInstance(), so all callers share the flags and widths
		// above.
		private val instance = PayComManager()
		
		@JvmField
		var GAME_OPEN_ACTIVITY_HAS_SHOW: String = e.a_2.a(224, byteArrayOf())
		
		init {
			e.a_2.a(128, byteArrayOf())
		}
		
		@JvmStatic
		fun getInstance(): PayComManager {
			return instance
		}
		
	}
	
	/**
	 * Acts only on an MM-type result with SUCCESS; a null or other type or code does nothing.
	 */
	internal class MmCfgLoadedCallback internal constructor(val manager: PayComManager, val channelDialog: Boolean) : CoreManager.CfgLoadedCallBack {
		
		override fun onResult(cfgtype: Constant.CFGTYPE?, cfgcode: Constant.CFGCODE?) {
			if (null != cfgtype && Constant.CFGTYPE.CTYPE_MM == cfgtype) {
				if (null != cfgcode && Constant.CFGCODE.SUCCESS == cfgcode) {
					if (!manager.cfgLoaded) {
						
						LogUtil.e(m_2.b(128, byteArrayOf()),
							m_2.b(168, f.a_2.a(byteArrayOf())) +
								cfgtype +
								m_2.b(173, f.a_2.a(byteArrayOf())) +
								cfgcode)
						// Set before scheduling, so a repeated success report posts the task only
						// once per manager.
						manager.cfgLoaded = true
						// Delay in milliseconds: "5000" gives 5 seconds, while "abc" or "5.5"
						// makes toInt throw and keeps 20000.
						var parseInt = 20000
						val value = ConfigVigame.getInstance().getValue(m_2.b(138, f.a_2.a(byteArrayOf())))
						if (!TextUtils.isEmpty(value)) {
							try {
								parseInt = value.toInt()
							} catch (e: Exception) {
								// keep the default delay
							}
							
						}
						
						// The task receives this callback, which carries the manager and the
						// channelDialog flag.
						HandlerUtil.postDelayed(DelayedCfgTask(this), parseInt.toLong())
					}
					
					return
				}
			}
			
		}
	}
	
	fun adjustApproveDialogWidth(): WindowManager.LayoutParams? {
		val dialog = approveDialog ?: return null
		var lp: WindowManager.LayoutParams? = null
		// When the dialog is not showing, only the height is changed and the width stays as it
		// was.
		if (!dialog.isShowing) {
			lp = dialog.window!!.attributes
		} else {
			val w = dialog.window
			if (null != w) {
				lp = w.attributes
				
				val simpleName = dialog.javaClass.name
				val activity = CoreManager.getInstance().currentActivity
				val displayMetrics = activity.resources.displayMetrics
				val width = displayMetrics.widthPixels
				val height = displayMetrics.heightPixels
				// Uses the shorter screen side so the width fits in portrait and landscape alike.
				var pixelsWidth = if (height > width) width.toFloat() else height.toFloat()
				
				// E.g. 1080x2340 gives 864 px; if that exceeds the 750-dip limit L, the width
				// becomes 0.8*L instead.
				pixelsWidth *= 0.8f
				var maxW = pixelsWidth.toInt()
				
				val maxWidth = DipUtils.dip2px(activity, 750F)
				
				if (maxW > maxWidth) {
					pixelsWidth = maxWidth * 0.80f
					maxW = pixelsWidth.toInt()
				}
				// A first measurement (absent or 0) is stored as is; later ones keep the smaller
				// value, e.g. stored 800 and new 864 give 800.
				if (null == dialogWidths[simpleName] || dialogWidths[simpleName] == 0) {
					dialogWidths[simpleName] = maxW
				} else {
					maxW = Math.min(dialogWidths[simpleName]!!, maxW)
					dialogWidths[simpleName] = maxW
				}
				lp!!.width = maxW
				w.attributes = lp
			}
		}
		// Applied in both branches, then the params are written back to the dialog's window.
		lp!!.height = WindowManager.LayoutParams.WRAP_CONTENT
		approveDialog!!.window!!.attributes = lp
		return lp
	}
	
	/**
	 * channelDialog picks the brand-specific path over the common ApproveDialog.
	 */
	fun getApproveKey(channelDialog: Boolean) {
		val value = MmChnlManager.getValueForKey(e.a_2.a(187, byteArrayOf()))
		
		val authOpen = PayUtils.authOpen()
		val isApprove = !TextUtils.isEmpty(value) && value == m_2.b(125, byteArrayOf())
		LogUtil.e(e.a_2.a(10, byteArrayOf()), e.a_2.a(188, byteArrayOf()) + authOpen + m_2.b(70, byteArrayOf()) +
			isApprove + m_2.b(244, byteArrayOf()) + channelDialog)
		if (!authOpen && isApprove) {
			if (channelDialog) {
				showApproveChannelDialog()
			} else {
				showApproveCommonDialog()
			}
		}
	}
	
	/**
	 * A missing stored flag counts as false, so registration happens until it is saved as true.
	 */
	fun initAuthCfg(channelDialog: Boolean) {
		LogUtil.d(e.a_2.a(173, byteArrayOf()), e.a_2.a(245, byteArrayOf()))
		val showedPatch = SPUtil.getBoolean(m_2.b(199, byteArrayOf()), e.a_2.a(115, byteArrayOf()), false)
		LogUtil.e(e.a_2.a(190, byteArrayOf()), e.a_2.a(192, byteArrayOf()) + showedPatch)
		if (showedPatch) {
			return
		}
		CoreManager.getInstance().addCfgLoadCallback(MmCfgLoadedCallback(this, channelDialog))
	}
	
	fun showApproveChannelDialog() {
		// Lowercased with the default locale before being compared with the brand names below.
		val brand = Utils.get_brand().lowercase(Locale.getDefault())
		val activity = CoreManager.getInstance().currentActivity
		val tag = m_2.b(160, f.a_2.a(byteArrayOf()))
		val builder = StringBuilder()
		P0.a_2.w(byteArrayOf(), 149, builder, brand)
		LogUtil.d(tag,
			builder.append(m_2.b(82, byteArrayOf()))
				.append(activity)
				.append(m_2.b(136, byteArrayOf())).append(channelDialogShown)
				.toString())
		if (!TextUtils.isEmpty(brand) && null != activity && !channelDialogShown) {
			channelDialogShown = true
			val loginOpen = PayUtils.loginOpen()
			LogUtil.d(m_2.b(160, f.a_2.a(byteArrayOf())), m_2.b(74, byteArrayOf()) + loginOpen)
			// Unmatched brands start nothing but still reach the stored flag after the when.
			when {
				brand == m_2.b(188, byteArrayOf()) -> {
					if (loginOpen) {
						return
					}
					UmengNative.event(m_2.b(28, byteArrayOf()))
					activity.startActivity(Intent(activity, VoAuthDialogActivity::class.java))
				}
				b_2.p(byteArrayOf(), 255, brand) || b_2.p(byteArrayOf(), 23, brand) ||
					brand == m_2.b(9, byteArrayOf()) -> {
					if (loginOpen) {
						return
					}
					UmengNative.event(m_2.b(50, byteArrayOf()))
					activity.startActivity(Intent(activity, HwAuthDialogActivity::class.java))
				}
				// This branch ignores loginOpen and starts a PayStateWatcher thread with a freshly
				// read current activity.
				brand == m_2.b(102, byteArrayOf()) || brand == m_2.b(173, byteArrayOf()) ||
					brand == m_2.b(163, byteArrayOf()) -> {
					val act = CoreManager.getInstance().currentActivity
					if (null != act) {
						val t = Thread(PayStateWatcher(act))
						t.start()
					}
				}
				b_2.p(byteArrayOf(), 10, brand) || b_2.p(byteArrayOf(), 164, brand) ||
					b_2.p(byteArrayOf(), 218, brand) -> {
					if (loginOpen) {
						return
					}
					UmengNative.event(m_2.b(19, f.a_2.a(byteArrayOf())))
					activity.startActivity(Intent(activity, MmAuthDialogActivity::class.java))
				}
			}
			// Skipped by the early returns taken when login is open.
			SPUtil.setBoolean(m_2.b(106, f.a_2.a(byteArrayOf())), m_2.b(129, byteArrayOf()), true)
		}
		
	}
	
	// 展示通用认证弹窗
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	override fun showApproveCommonDialog() {
		// Skips a finishing or destroyed activity so the dialog is not attached to a window that
		// is going away.
		val activity = CoreManager.getInstance().currentActivity
		if (null != activity && !activity.isFinishing && !activity.isDestroyed) {
			// dialog theme style resource
			approveDialog = ApproveDialog(activity, 2131886095)
			// show() must come first so that adjustApproveDialogWidth sees the dialog as showing
			// and computes the width.
			approveDialog!!.show()
			UmengNative.event(m_2.b(243, byteArrayOf()))
			val lp = adjustApproveDialogWidth()
			val window = approveDialog!!.window
			// Centres the dialog and reapplies wrap-content height on the params returned by the
			// width step.
			window!!.setGravity(Gravity.CENTER)
			lp!!.height = WindowManager.LayoutParams.WRAP_CONTENT
			
			window.attributes = lp
		}
	}
	
}
