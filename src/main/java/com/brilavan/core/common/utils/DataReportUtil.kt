/*
 * Sends events through ManagerService.TjManagerServiceImp with a Context, an event name and a
 * string map. Both methods do nothing when that service is null.
 */
package com.brilavan.core.common.utils

import android.content.Context
import com.brilavan.core.common.router.ManagerService
import com.brilavan.core.kinetic.jni.ADNative
import kotlin.jvm.internal.m_2
import StringDecoder.StringDecoder
import java.util.HashMap

object DataReportUtil {
    @JvmStatic
    fun reportIsHasAdEvent(context: Context, adType: String) {
        // Readiness is queried before the service check, so the query runs even when no event is
        // sent.
        val ready = ADNative.isADReady(adType)
        if (ManagerService.TjManagerServiceImp != null) {
            val event = HashMap<String, String>()
            event[StringDecoder.decode(136, byteArrayOf())] = adType
            // Readiness goes out as the string 1 or 0.
            event[StringDecoder.decode(172, byteArrayOf())] = (if (ready) 1 else 0).toString()
            ManagerService.TjManagerServiceImp!!.event(context, m_2.b(242, byteArrayOf()), event)
        }
    }

    @JvmStatic
    fun reportX2Data(context: Context, type: String, map: HashMap<String, String>) {
        if (ManagerService.TjManagerServiceImp != null) {
            // Writes the type into the caller's map, so the map passed in is changed and keeps the
            // entry after the call.
            map[m_2.b(27, byteArrayOf())] = type
            ManagerService.TjManagerServiceImp!!.event(
                context,
                StringDecoder.decode(108, byteArrayOf()),
                map
            )
        }
    }

}
