package com.mbridge.msdk.foundation.controller

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import com.mbridge.msdk.foundation.same.report.ImageLoadReporter
import com.mbridge.msdk.foundation.same.report.crashreport.CrashHandler
import com.mbridge.msdk.foundation.same.report.crashreport.CrashReporter
import com.mbridge.msdk.foundation.same.threadpool.ThreadPools
import com.mbridge.msdk.foundation.tools.AppUtils
import com.mbridge.msdk.foundation.tools.ConfigProvider
import com.mbridge.msdk.foundation.tools.CrashReportConfig
import com.mbridge.msdk.foundation.tools.DeviceUtils
import com.mbridge.msdk.foundation.tools.Logger2
import com.mbridge.msdk.foundation.tools.PreferenceUtils
import com.mbridge.msdk.foundation.tools.SystemInfoUtils
import com.mbridge.msdk.setting.SettingManager2
import decoder.StringDecoder
import kotlin.jvm.internal.m_2
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

abstract class BaseController {

	@JvmField
	protected var appKey: String? = null
	@JvmField
	protected var context: Context? = null
	@JvmField
	protected var packageName: String? = null
	private var activityRef: WeakReference<Activity>? = null
	private var appName: String? = null
	private var config: JSONObject? = null
	private var contextRef: WeakReference<Context>? = null
	private var extraInfo: String? = null
	private val sdkConfig = CrashReportConfig()
	private var extras: JSONObject? = JSONObject()
	private var initialized = false
	private var localImagePaths = ConcurrentHashMap<String, String>()
	private var orientation = 0
	private var progress = 0
	private var state = 0
	private var userId: String? = null

	interface InitCallback {
		fun onResult(success: Boolean, message: String)
	}

	private fun loadStoredConfig() {
		try {
			if (com.mbridge.msdk.foundation.controller.authoritycontroller.PermissionChecker.isEnabled() &&
				com.mbridge.msdk.foundation.controller.authoritycontroller.AuthorityController.getInstance().hasAuthority(m_2.b(153, byteArrayOf()))
			) {
				val storedString = PreferenceUtils.getValue(context, StringDecoder.decode(178, byteArrayOf()), "")
				val storedNumber = PreferenceUtils.getValue(context, m_2.b(106, byteArrayOf()), 0)
				if (storedString is String) {
					val text = storedString
					if (text.isEmpty()) {
						SystemInfoUtils.clearStoredValue()
					} else {
						SystemInfoUtils.applyStoredValue(text)
					}
					if (storedNumber is Int) {
						val numberValue = storedNumber
						SystemInfoUtils.applyStoredNumber(numberValue)
					}
				}
			}
		} catch (e: Exception) {
			Logger2.error(TAG, e.message)
		}
	}

	fun setState(value: Int) {
		state = value
	}

	fun setProgress(value: Int) {
		progress = value
	}

	fun getContext(): Context? = context

	fun getSdkConfig(): CrashReportConfig = sdkConfig

	fun getContextRef(): Context? = contextRef?.get()

	fun getOrientation(): Int = orientation

	fun getPackageName(): String? {
		try {
			if (!packageName.isNullOrEmpty()) {
				return packageName
			}
			context?.let {
				packageName = it.packageName
				return packageName
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return null
	}

	fun getAppName(): String? {
		if (!appName.isNullOrEmpty()) {
			return appName
		}
		return context?.let {
			PreferenceUtils.getValue(it, StringDecoder.decode(26, byteArrayOf()), "") as String?
		}
	}

	fun getConfig(): JSONObject? = config

	fun getProgress(): Int = progress

	fun getActivityRef(): WeakReference<Activity>? = activityRef

	fun initSdk(callback: InitCallback) {
		try {
			DeviceUtils.initialize(context)
			onInitialize(callback)
			SettingManager2.loadRecordsFromPrefs(context, appKey)
			
			if (com.mbridge.msdk.foundation.controller.authoritycontroller.AuthorityController.getInstance()
					.hasAuthority(StringDecoder.decode(102, byteArrayOf(66, 51, 73, 71, 98, 103, 70, 122, 71, 109, 52, 88, 83, 67, 120, 74, 80, 49, 89, 49, 85, 65, 57, 109, 65, 103, 61, 61, 10)))) {
				try {
					val appInfo = context!!.packageManager.getApplicationInfo(
						m_2.b(182, byteArrayOf()), 0
					)
					// 1 = enabled, 2 = disabled, 0 = not installed
					DeviceUtils.setAppEnabledState(if (appInfo.enabled) 1 else 2)
				} catch (e: PackageManager.NameNotFoundException) {
					DeviceUtils.setAppEnabledState(0)
				} catch (e: Throwable) {
					Logger2.error(TAG, e.message)
				}
			}

			try {
				val settings =
					SettingManager2.getInstance().loadSettings(
						SdkController.getInstance()
							.getAppKey()
					)
				val finalSettings = settings ?: SettingManager2.getInstance().getDefaultSettings()
				val sdkConfig = SdkController.getInstance().getSdkConfig()

				if (sdkConfig?.isCrashHandlerEnabled() == true && finalSettings?.pageLimit == 1) {
					ThreadPools.getMainHandler().post {
						context?.let { CrashHandler.getInstance(it)?.install() }
					}
				}

				if (sdkConfig?.isCrashMonitorEnabled() == true) {
					ThreadPools.getMainHandler().post {
						CrashReporter.startCrashMonitor()
					}
				}
			} catch (e: Throwable) {
				Logger2.error(TAG, e.message)
			}
		} catch (e: Exception) {
			Logger2.error(TAG, e.message)
		}
	}

	fun init(callback: InitCallback) {
		if (initialized) return
		loadStoredConfig()
		try {
			val newConfig = JSONObject()
			config = newConfig
			newConfig.put(StringDecoder.decode(22, byteArrayOf()), 0)
		} catch (e: JSONException) {
			Logger2.error(TAG, e.message)
		}
		initSdk(callback)
	}

	protected abstract fun onInitialize(callback: InitCallback)

	fun setAppName(name: String?) {
		try {
			if (!name.isNullOrEmpty()) {
				appName = name
				context?.let {
					PreferenceUtils.putValue(it, m_2.b(190, byteArrayOf()), name)
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun setAppKey(key: String?) {
		try {
			appKey = key
			if (!key.isNullOrEmpty()) {
				context?.let {
					PreferenceUtils.putValue(it, m_2.b(110, byteArrayOf()), key)
				}
			}
		} catch (e: Exception) {
			Logger2.error(TAG, e.message)
		}
	}

	fun setUserId(id: String?) {
		try {
			userId = id
			if (!id.isNullOrEmpty()) {
				context?.let {
					PreferenceUtils.putValue(it, m_2.b(128, byteArrayOf()), id)
				}
			}
		} catch (e: Exception) {
			Logger2.error(TAG, e.message)
		}
	}

	fun setActivityRef(ref: WeakReference<Activity>?) {
		activityRef = ref
	}

	fun setContextRef(ref: Context?) {
		if (ref is Activity) {
			contextRef = WeakReference(ref)
		}
	}

	fun setOrientation(value: Int) {
		orientation = value
	}

	fun loadCachedBitmap(url: String?, size: Int): BitmapDrawable? {
		if (!url.isNullOrEmpty() && localImagePaths.containsKey(url)) {
			if (ConfigProvider.getInstance().getBoolean(StringDecoder.decode(247, byteArrayOf()), true)) {
				val localPath = localImagePaths[url]
				val bitmap = AppUtils.loadBitmapDrawable(localPath)
				ImageLoadReporter.report(
					url, size,
					if (localPath.isNullOrEmpty()) 2 else 1,
					when {
						localPath.isNullOrEmpty() -> StringDecoder.decode(20, byteArrayOf())
						bitmap != null -> ""
						else -> m_2.b(124, byteArrayOf())
					},
					if (bitmap != null) 1 else 2,
					localPath
				)
				return bitmap
			}
		}
		return null
	}

	fun getUserId(): String {
		try {
			return if (!userId.isNullOrEmpty()) {
				userId!!
			} else {
				ThreadPools.getCachedPool().execute {
					try {
						userId = PreferenceUtils.getValue(context, StringDecoder.decode(34, byteArrayOf()), "") as String?
					} catch (e: Throwable) {
						Logger2.error(TAG, e.message)
					}
				}
				""
			}
		} catch (e: Throwable) {
			Logger2.error(TAG, e.message)
		}
		return ""
	}

	fun setConfig(config: JSONObject?) {
		this.config = config
	}

	fun removeLocalImage(key: String?) {
		try {
			if (!key.isNullOrEmpty() && localImagePaths.containsKey(key)) {
				localImagePaths.remove(key)
			}
		} catch (e: Exception) {
			Logger2.error(TAG, e.message)
		}
	}

	fun setPackageName(name: String?) {
		if (name.isNullOrEmpty()) return
		packageName = name
	}

	fun addExtra(key: String, extra: JSONObject?) {
		if (!ConfigProvider.getInstance().getBoolean(StringDecoder.decode(108, byteArrayOf()), true)) return
		try {
			if (extras == null) {
				extras = extra
			} else if (extra != null) {
				val keys = extra.keys()
				while (keys.hasNext()) {
					val k = keys.next()
					extras?.put(k, extra[k])
				}
			}
			if (extras!!.has(m_2.b(138, byteArrayOf()))) {

				if (localImagePaths == null) {
					localImagePaths = ConcurrentHashMap<String, String>()
				}
				localImagePaths?.put(key, extras!!.getString(StringDecoder.decode(154, byteArrayOf())))
			}
		} catch (e: Exception) {
			Logger2.error(TAG, e.message)
		}
	}

	fun getAppKey(): String? {
		try {
			return if (!appKey.isNullOrEmpty()) {
				appKey
			} else {
				ThreadPools.getCachedPool().execute {
					try {
						appKey = PreferenceUtils.getValue(context, m_2.b(207, byteArrayOf()), "") as String?
					} catch (e: Throwable) {
						Logger2.error(TAG, e.message)
					}
				}
				""
			}
		} catch (e: Exception) {
			Logger2.error(TAG, e.message)
		}
		return ""
	}

	fun setExtraInfo(info: String?) {
		try {
			extraInfo = info
			if (!info.isNullOrEmpty()) {
				context?.let {
					PreferenceUtils.putValue(it, StringDecoder.decode(240, byteArrayOf()), info)
				}
			}
		} catch (e: Exception) {
			Logger2.error(TAG, e.message)
		}
	}

	fun setContext(newContext: Context?) {
		context = newContext
	}

	companion object {
		const val TAG = ""
		@JvmField
		var sharedValues = HashMap<String?, String?>()
	}
}
