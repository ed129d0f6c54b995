package com.brilavan.ad.util

import android.text.TextUtils
import com.brilavan.core.common.net.HttpClient
import com.brilavan.core.common.net.HttpResponse
import com.brilavan.core.common.utils.MMKVUtils
import kotlin.jvm.internal.m_2

/** Takes the self-render package list: keeps it for the next start and adds it to CommonUtils. */
internal class SelfPackageCallback : HttpClient.HttpCallback {
    override fun onRequestFinish(httpResponse: HttpResponse) {
        val body = httpResponse.getBody()
        if (!TextUtils.isEmpty(body)) {
            MMKVUtils.putString(m_2.b(244, byteArrayOf()), body)
            CommonUtils.addSelfPackagesFromText(body)
        }
    }
}
