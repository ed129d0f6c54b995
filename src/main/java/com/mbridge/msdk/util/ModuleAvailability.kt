/*
 * Checks, when a config flag allows it, whether Google Play services is present and passes
 * verification, then probes a fixed list of four optional module classes by reflection and records
 * the numeric ids of the ones that load. checkAvailability is the entry point. isCheckEnabled
 * gates it, and the Play services probe must succeed before collectAvailableModules runs. The
 * results land in moduleAvailable and availableModules. Both stages need SdkController to hold a
 * Context; a null one throws and is caught.
 */
package com.mbridge.msdk.util

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.google.android.gms.common.GoogleApiAvailability
import com.mbridge.msdk.foundation.controller.SdkController
import com.mbridge.msdk.foundation.tools.ConfigProvider
import com.mbridge.msdk.foundation.tools.Logger2
import kotlin.jvm.internal.m_2
import strings.StringDecoder

object ModuleAvailability {
    /**
     * Set false on any Play services failure and true only when at least one module id was
     * collected; it is read only inside checkAvailability.
     */
    private var moduleAvailable: Boolean = false

    /**
     * Keeps its previous value when the check is disabled, fails, or finds no module, because it
     * is only overwritten with a non-empty id list.
     */
    @JvmField
    var availableModules: String = ""

    @JvmStatic
    fun checkAvailability() {
        if (isCheckEnabled().not()) {
            return
        }

        try {
            // Any throwable from this lookup, the version query or the verification ends the check
            // with moduleAvailable false and availableModules untouched.
            Class.forName(StringDecoder.decode(11, byteArrayOf()))
            GoogleApiAvailability.getInstance()
                .getApkVersion(SdkController.getInstance().getContext()!!)
            GoogleApiAvailability.getInstance()
                .verifyGooglePlayServicesIsAvailable(
                    SdkController.getInstance().getContext()!!, 11925000
                )
        } catch (e: Throwable) {
            Logger2.error(StringDecoder.decode(125, byteArrayOf()), e.message)
            moduleAvailable = false
            return
        }

        try {
            // collectAvailableModules catches its own errors and returns an empty string, so empty
            // means either no module loaded or the lookup failed; both leave availableModules
            // unchanged.
            val availableModules = collectAvailableModules()
            moduleAvailable = TextUtils.isEmpty(availableModules).not()
            if (moduleAvailable.not()) return
            this.availableModules = availableModules
        } catch (e: Throwable) {
            Logger2.error(m_2.b(167, byteArrayOf()), e.message)
        }

    }
    // Joins the ids of the modules whose class can be loaded and instantiated with a Context.
    private fun collectAvailableModules(): String {
        // Each pair maps the id written to the result to a class name; only the ids end up in
        // availableModules.
        val modules = arrayListOf<Pair<Int,String>>(
            Pair.create(1,m_2.b(68, byteArrayOf())),
            Pair.create(2,m_2.b(215, byteArrayOf())),
            Pair.create(3,StringDecoder.decode(102, byteArrayOf())),
            Pair.create(4,m_2.b(195, byteArrayOf()))
        )

        return try {
            val stringBuilder = StringBuilder()
            val context = SdkController.getInstance().getContext()
            val classLoader = context!!.classLoader
            // A module counts only if its class has a public constructor taking a Context and that
            // constructor returns without throwing. A failure is logged and skips only that
            // module, so the ids keep list order.
            modules.forEach { module ->
                try {
                    val clazz = classLoader.loadClass(module.second)
                    val constructor = clazz.getConstructor(Context::class.java)
                    val instance = constructor.newInstance(SdkController.getInstance().getContext())
                    val className: String = instance::class.java.name
                    if (TextUtils.isEmpty(className).not()) {
                        // The separator goes only before the second and later ids, so modules 2
                        // and 4 give "2", separator, "4" with no leading separator.
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.append(StringDecoder.decode(12, byteArrayOf()))
                        }
                        stringBuilder.append(module.first)
                    }
                } catch (t: Throwable) {
                    Logger2.error(m_2.b(222, byteArrayOf()), t.message)
                }
            }
            stringBuilder.toString()
        } catch (e: Throwable) {
            // Reached when the Context is null, since the !! above throws.
            Logger2.error(m_2.b(26, byteArrayOf()), e.message)
            ""
        }
    }

    /**
     * Reads a boolean config key that defaults to false, so the whole check stays off unless it is
     * configured.
     */
    @JvmStatic
    fun isCheckEnabled(): Boolean =
        ConfigProvider.getInstance()
            .getBoolean(StringDecoder.decode(206, byteArrayOf()), false)
}
