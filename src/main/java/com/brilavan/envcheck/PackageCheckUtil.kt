/*
 * Checks which entries of a package list are installed, joins them into one string and sends it as
 * a single-parameter event through ManagerService.TjManagerServiceImp. init drives the whole flow
 * and calls checkAppInstall once per list entry.
 */
package com.brilavan.envcheck

import android.content.Context
import builders.BuilderStrings
import com.brilavan.core.common.router.ManagerService
import decoder.StringDecoder
import kotlin.jvm.internal.m_2

object PackageCheckUtil {

    private val SUSPICIOUS_PACKAGES: List<String> = listOf<String>()

    @JvmStatic
    fun checkAppInstall(context: Context, packageName: String): Boolean =
        try {
            // getPackageInfo throws for a package that is not installed, so the catch turns that
            // case, or any other failure, into false.
            context.packageManager.getPackageInfo(packageName, 0) != null
        } catch (_: Exception) {
            false
        }

    /**
     * 检测并上报环境信息
     */
    @JvmStatic
    fun init(context: Context) {
        val installed = SUSPICIOUS_PACKAGES.filter { checkAppInstall(context, it) }
        val builder = StringBuilder().apply {
            append(StringDecoder.decode(172, byteArrayOf()))
            installed.forEachIndexed { index, pkg ->
                append(pkg)
                // The separator goes only between entries: for packages a and b the builder holds
                // the prefix, a, the separator, then b, with nothing after the last one.
                if (index != installed.size - 1) append(m_2.b(174, byteArrayOf()))
            }
        }
        val pkgInfo: String = BuilderStrings.join(148, byteArrayOf(), builder)
        val params: HashMap<String, String> = hashMapOf(
            m_2.b(252, byteArrayOf()) to pkgInfo
        )
        ManagerService.TjManagerServiceImp.event(
            context,
            StringDecoder.decode(66, byteArrayOf()),
            params
        )
    }
}
