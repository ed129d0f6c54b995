/*
 * Builds Open Measurement (OMID) ad sessions for native or video creatives and for HTML creatives
 * hosted in a WebView, and keeps two OM JavaScript payloads available: the service script and the
 * H5 script. Each payload is downloaded into a shared field on MBridgeConstans, written to a file
 * in the OMID directory on a background thread, and read back from that file whenever the field is
 * empty. The session builders and replaceScriptTemplate refill the fields from disk first, so a
 * saved file or an earlier download in this process is what lets them work. Most failures are
 * logged and reported through MraidReporter rather than thrown, and the caller gets null or an
 * empty string.
 */
package com.mbridge.msdk.omsdk

import A1.g

import android.content.Context
import android.text.TextUtils
import android.webkit.WebView

import com.iab.omid.library.mmadbridge.Omid
import com.mbridge.msdk.foundation.same.net.wrapper.CommonParamsRequest
import com.iab.omid.library.mmadbridge.adsession.AdSession
import com.iab.omid.library.mmadbridge.adsession.AdSessionConfiguration
import com.iab.omid.library.mmadbridge.adsession.AdSessionContext
import com.iab.omid.library.mmadbridge.adsession.CreativeType
import com.iab.omid.library.mmadbridge.adsession.ImpressionType
import com.iab.omid.library.mmadbridge.adsession.Owner
import com.iab.omid.library.mmadbridge.adsession.Partner
import com.iab.omid.library.mmadbridge.adsession.VerificationScriptResource
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.DomainNameUtils
import com.mbridge.msdk.foundation.same.directory.DirectoryType
import com.mbridge.msdk.foundation.same.directory.DirectoryManager
import com.mbridge.msdk.foundation.same.net.handler.StringResponseHandler
import com.mbridge.msdk.foundation.same.report.MraidReporter
import com.mbridge.msdk.foundation.tools.FileUtils2
import com.mbridge.msdk.foundation.tools.Logger2

import java.io.File
import java.net.MalformedURLException
import java.net.URL

import kotlin.jvm.internal.m_2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object OmidHelper {
	/**
	 * Inserted by replaceScriptTemplate in place of its second placeholder.
	 */
	@JvmField
	val verificationUrl = DomainNameUtils.VERIFICATION_URL

	@JvmStatic
	fun createNativeSession(context: Context, isNative: Boolean, verificationScript: String, omid: String, rid: String, cid: String, mraid: String, rid_n: String): AdSession? {
		//加载omsdk数据
		if(TextUtils.isEmpty(MBridgeConstans.OMID_JS_SERVICE_CONTENT)){
			// Only the saved file is read here and no download starts, so a missing file leaves
			// the field empty and the check below fails.
			MBridgeConstans.OMID_JS_SERVICE_CONTENT = loadServiceScript()
		}

		// Both checks run after the disk reload, so an empty service script here means neither the
		// field nor the saved file had it. The reason is reported before returning null, and OMID
		// is never activated on this path.
		if(TextUtils.isEmpty(MBridgeConstans.OMID_JS_SERVICE_CONTENT) || TextUtils.isEmpty(verificationScript)){
			Logger2.log(e.a_2.a(5, byteArrayOf()),
					m_2.b(55, byteArrayOf()) + TextUtils.isEmpty(verificationScript) + e.a_2.a(35, byteArrayOf()) + TextUtils.isEmpty(
						MBridgeConstans.OMID_JS_SERVICE_CONTENT))

			MraidReporter(context).report(omid, rid_n, rid, cid, e.a_2.a(228, byteArrayOf()))
			return null
		}

		// A failure after the session was created still returns that session
		var adSession: AdSession? = null
		// IllegalArgumentException gets its own catch branch so it is reported separately; both
		// branches append the exception message, and adSession stays null if creation never
		// finished.
		try {
			activateOmid(context)
			val partner = Partner.createPartner(e.a_2.a(118, byteArrayOf()), m_2.b(189, byteArrayOf()))
			// 创建 AdSessionContext (Native)
			val creativeType = if(isNative) CreativeType.NATIVE_DISPLAY else CreativeType.VIDEO
			val impressionType = ImpressionType.BEGIN_TO_RENDER
			val owner = Owner.NATIVE
			// For video, media events are owned natively as well; for native display no media
			// events owner is set.
			val externalPlayerOwner = if(isNative) Owner.NONE else owner
			// The arguments are creative type, impression type, impression owner, media events
			// owner and the isolate-verification-scripts flag.
			val config = AdSessionConfiguration.createAdSessionConfiguration(creativeType, impressionType ,owner ,externalPlayerOwner, false)

			// 解析 verification resources
			val resources = parseVerificationResources(verificationScript, context, omid, rid, cid, rid_n)

			//创建会话
			adSession = AdSession.createAdSession(config, AdSessionContext.createNativeAdSessionContext(
				partner, MBridgeConstans.OMID_JS_SERVICE_CONTENT, resources, mraid, omid
			))
			// Reached even when parsing produced an empty resource list, because
			// parseVerificationResources catches and reports its own errors instead of throwing.
			Logger2.log(e.a_2.a(28, byteArrayOf()), m_2.b(83, byteArrayOf()))
		} catch (ex: IllegalArgumentException) {
			Logger2.logError(e.a_2.a(34, byteArrayOf()), ex.message)
			MraidReporter(context).report(omid, rid_n, rid, cid, e.a_2.a(147, byteArrayOf()) + ex.message)
		} catch (ex: Exception) {
			Logger2.logError(e.a_2.a(227, byteArrayOf()), ex.message)
			MraidReporter(context).report(omid, rid_n, rid, cid, m_2.b(123, byteArrayOf()) + ex.message)
		}

		return adSession
	}

	/**
	 * Returns the saved H5 script text, or an empty string when the file is absent or reading
	 * throws; it never uses the network.
	 */
	@JvmStatic
	fun loadH5Script(): String {
		try {
			val dir = DirectoryManager.getPath(DirectoryType.OMID)
			val filePath = File(dir, m_2.b(98, byteArrayOf()))

			if (filePath.exists()) {
				return FileUtils2.readFileToString(filePath)
			}
		} catch (ex: Exception) {
			Logger2.log(e.a_2.a(170, byteArrayOf()), ex.message)
		}
		return ""
	}

	@JvmStatic
	fun downloadH5Script(context: Context?) {
		// With no URL configured, the cached H5 content is cleared and the condition is reported.
		if (TextUtils.isEmpty(MBridgeConstans.OMID_JS_H5_URL)) {
			MBridgeConstans.OMID_JS_H5_CONTENT = ""
			MraidReporter(context).report("", "", "", "", e.a_2.a(30, byteArrayOf()))
			return
		}
		// With a null context nothing is requested and the cached content is left unchanged.
		if (context == null) {
			return
		}

		try {
			// The request uses the application context, while the callbacks report through the
			// caller's context that the handler captures.
			val task = CommonParamsRequest(context.applicationContext)
			task.get(
				0,
				MBridgeConstans.OMID_JS_H5_URL,
				null,
				object : StringResponseHandler() {
					override fun onFailure(message: String?) {
						val builder = StringBuilder()
						val text = g.c(165, byteArrayOf(), builder, message)
						Logger2.log(e.a_2.a(33, byteArrayOf()), text)
						MraidReporter(context).report("", "", "", "", m_2.b(73, byteArrayOf()))
					}

					override fun onResponse(str: String?) {
						// The field is set before the disk write, so sessions created later in
						// this process see the script even if saving fails.
						MBridgeConstans.OMID_JS_H5_CONTENT = str
						saveH5Script(str)
					}
				},
				m_2.b(125, byteArrayOf()),
				60000L
			)
		} catch (ex: Exception) {
			// Covers exceptions thrown while building or starting the request; failures delivered
			// through onFailure do not reach this catch.
			Logger2.logError(m_2.b(177, byteArrayOf()), ex.message)
		}
	}

	/**
	 * Works like downloadH5Script but for the service script, the field that createNativeSession
	 * and createAdSessionForCampaign require to be non-empty.
	 */
	@JvmStatic
	fun downloadServiceScript(context: Context?) {
		if (TextUtils.isEmpty(MBridgeConstans.OMID_JS_SERVICE_URL)) {
			MBridgeConstans.OMID_JS_SERVICE_CONTENT = ""
			MraidReporter(context).report("", "", "", "", e.a_2.a(85, byteArrayOf()))
			return
		}
		if (context == null) {
			return
		}

		try {
			val task = CommonParamsRequest(context.applicationContext)
			task.get(
				0,
				MBridgeConstans.OMID_JS_SERVICE_URL,
				null,
				object : StringResponseHandler() {
					override fun onFailure(message: String?) {
						val builder = StringBuilder()
						val text = S0.a_2.e(87, byteArrayOf(), builder, message)
						Logger2.log(m_2.b(62, byteArrayOf()), text)
						MraidReporter(context).report("", "", "", "", m_2.b(128, byteArrayOf()))
					}

					override fun onResponse(str: String?) {
						MBridgeConstans.OMID_JS_SERVICE_CONTENT = str
						saveServiceScript(str)
					}
				},
				e.a_2.a(133, byteArrayOf()),
				60000L
			)
		} catch (ex: Exception) {
			Logger2.logError(m_2.b(87, byteArrayOf()), ex.message)
		}
	}

	/**
	 * Writes on a new thread so the caller is not blocked. The old file is deleted before the new
	 * bytes are written. A null str throws at the !! after that delete, and the error is only
	 * logged.
	 */
	@JvmStatic
	fun saveH5Script(str: String?) {
		Thread {
			try {
				val dir = DirectoryManager.getPath(DirectoryType.OMID)
				val path = File(dir, m_2.b(187, byteArrayOf()))

				if (path.exists()) {
					path.delete()
				}

				FileUtils2.writeBytes(str!!.toByteArray(), path)
			} catch (ex: Exception) {
				Logger2.log(m_2.b(152, byteArrayOf()), ex.message)
			}
		}.start()
	}

	/**
	 * Same delete-then-write sequence as saveH5Script, writing to the service script's own file.
	 */
	@JvmStatic
	fun saveServiceScript(str: String?) {
		Thread {
			try {
				val dir = DirectoryManager.getPath(DirectoryType.OMID)
				val path = File(dir, e.a_2.a(9, byteArrayOf()))

				if (path.exists()) {
					path.delete()
				}

				FileUtils2.writeBytes(str!!.toByteArray(), path)
			} catch (ex: Exception) {
				Logger2.log(m_2.b(100, byteArrayOf()), ex.message)
			}
		}.start()
	}

	/**
	 * Unlike loadH5Script there is no exists check; any exception while reading is logged and
	 * yields an empty string.
	 */
	@JvmStatic
	fun loadServiceScript(): String {
		var omidServiceScript = ""
		try {
			val dir = DirectoryManager.getPath(DirectoryType.OMID)
			val path = File(dir, e.a_2.a(46, byteArrayOf()))
			omidServiceScript = FileUtils2.readFileToString(path)
		} catch (ex: Exception) {
			Logger2.log(e.a_2.a(47, byteArrayOf()), ex.message)
			omidServiceScript = ""
		}
		return omidServiceScript
	}

	/**
	 * Activation happens once per process; later calls see isActive and skip it.
	 */
	private fun activateOmid(context: Context) {
		if (!Omid.isActive()) {
			Omid.activate(context)
		}
	}

	/**
	 * Expects a JSON array of objects, each with a vendor key, a resource URL and optional
	 * parameters. An entry with empty parameters becomes a resource without parameters whatever
	 * its vendor key; otherwise all three values are passed. The first bad JSON, malformed URL or
	 * rejected argument stops the loop, reports the error and returns what was built so far. For
	 * example, with entries [valid A, bad URL, valid C] the result holds only A.
	 */
	private fun parseVerificationResources(verificationScript: String?, context: Context, rid: String, cid: String, omid: String, rid_n: String): List<VerificationScriptResource> {
		val resource = ArrayList<VerificationScriptResource>()
		try {
			//构建 VerificationScriptResource 对象列表
			val arrayList = JSONArray(verificationScript)
			if (verificationScript != null) {
				for (i in 0 until arrayList.length()) {
					val jSONObject: JSONObject = arrayList.optJSONObject(i)

					val verificationVendorKey = jSONObject.optString(m_2.b(159, byteArrayOf()), "")
					val verificationResourceUrl = URL(jSONObject.optString(e.a_2.a(165, byteArrayOf()), ""))
					val verificationParameters = jSONObject.optString(e.a_2.a(9, byteArrayOf()), "")

					val verificationScriptResource = if(TextUtils.isEmpty(verificationParameters)) {
						if(TextUtils.isEmpty(verificationVendorKey)) {
							VerificationScriptResource.createVerificationScriptResourceWithoutParameters(verificationResourceUrl)
						} else {
							VerificationScriptResource.createVerificationScriptResourceWithoutParameters(verificationResourceUrl)
						}
					} else {
						VerificationScriptResource.createVerificationScriptResourceWithParameters (
							verificationVendorKey, verificationResourceUrl, verificationParameters)
					}

					resource.add(verificationScriptResource)
				}
			}
		} catch (ex: IllegalArgumentException) {
			Logger2.logError(e.a_2.a(181, byteArrayOf()), ex.message)
			MraidReporter(context).report(rid, rid_n, cid, omid, m_2.b(168, byteArrayOf()) + ex.message)
		} catch (ex: MalformedURLException) {
			Logger2.logError(e.a_2.a(239, byteArrayOf()), ex.message)
			MraidReporter(context).report(rid, rid_n, cid, omid, m_2.b(195, byteArrayOf()) + ex.message)
		} catch (ex: JSONException) {
			Logger2.logError(m_2.b(89, byteArrayOf()), ex.message)
			MraidReporter(context).report(rid, rid_n, cid, omid, e.a_2.a(73, byteArrayOf()) + ex.message)
		}
		//返回处理后的 VerificationScriptResource 列表
		return resource
	}

	/**
	 * Refills both script fields from disk, then needs the service script and campaign.omid to be
	 * non-empty. Otherwise it logs which one was empty, reports using the campaign's request and
	 * unit ids, and returns null. On success it returns an HTML session marked
	 * DEFINED_BY_JAVASCRIPT.
	 */
	@JvmStatic
	fun createAdSessionForCampaign(
		context: Context,
		webView: WebView,
		omid: String?,
		campaign: CampaignEx
	): AdSession? {
		// Create ad session
        if(TextUtils.isEmpty(MBridgeConstans.OMID_JS_SERVICE_CONTENT)) {
            MBridgeConstans.OMID_JS_SERVICE_CONTENT = loadServiceScript()
        }
		if (TextUtils.isEmpty(MBridgeConstans.OMID_JS_H5_CONTENT)) {
            MBridgeConstans.OMID_JS_H5_CONTENT = loadH5Script()
        }
		if (!TextUtils.isEmpty(MBridgeConstans.OMID_JS_SERVICE_CONTENT) && !TextUtils.isEmpty(campaign.omid)) {
			return createHtmlAdSession(context, webView, null, CreativeType.DEFINED_BY_JAVASCRIPT)
		} else {
			Logger2.log(
				e.a_2.a(120, byteArrayOf()),
				m_2.b(41, byteArrayOf()) + TextUtils.isEmpty(campaign.omid) + e.a_2.a(6, byteArrayOf()) + TextUtils.isEmpty(
					MBridgeConstans.OMID_JS_SERVICE_CONTENT)
			)
			MraidReporter(context).report(
				campaign.requestId,
				campaign.requestIdNotice,
				campaign.id,
				campaign.campaignUnitId,
				e.a_2.a(65, byteArrayOf())
			)
			return null
		}
	}

	/**
	 * Configures an HTML display session with native-owned impressions and no media events owner.
	 * The context gets a null content URL and omid as custom reference data. Unlike
	 * createNativeSession nothing here is caught, so errors from the OMID factories reach the
	 * caller.
	 */
	@JvmStatic
	fun createHtmlAdSession(context: Context, webView: WebView, omid: String?, creativeType: CreativeType): AdSession? {
		activateOmid(context)
		val config = AdSessionConfiguration.createAdSessionConfiguration(CreativeType.HTML_DISPLAY ,ImpressionType.BEGIN_TO_RENDER ,Owner.NATIVE ,Owner.NONE, false)
		val partner = Partner.createPartner(e.a_2.a(231, byteArrayOf()), e.a_2.a(236, byteArrayOf()))
		val adSessionContext = AdSessionContext.createHtmlAdSessionContext(
			partner,
			webView,
			null,
			omid,
		)

		val adSession = AdSession.createAdSession(config, adSessionContext)
		// The WebView is registered before the session is returned, so callers receive a session
		// already tied to its ad view.
		adSession.registerAdView(webView)

		return adSession
	}

	/**
	 * Refills the H5 script from disk even when str is empty, then replaces every occurrence of
	 * two placeholders in str: the first with the H5 script and the second with verificationUrl.
	 * If the H5 script is still empty, the first placeholder is simply removed.
	 */
	@JvmStatic
	fun replaceScriptTemplate(str: String): String {
		if (TextUtils.isEmpty(MBridgeConstans.OMID_JS_H5_CONTENT)) {
            MBridgeConstans.OMID_JS_H5_CONTENT = loadH5Script()
        }
		if (TextUtils.isEmpty(str)) {
			return str
		}
		val content = MBridgeConstans.OMID_JS_H5_CONTENT
		return str.replace(m_2.b(94, byteArrayOf()), content).replace(e.a_2.a(252, byteArrayOf()), verificationUrl)
	}
}
