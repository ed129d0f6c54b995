/*
 * Holds one ad record (type, position, sid, status and timestamp) that can only be created through
 * the nested Builder. build replaces an empty position, sid or status with a default string. Type
 * is copied as given and may stay null or empty. toString lists the fields, quoting each string
 * value.
 */
package com.brilavan.ad.floatbox.bean

import android.text.TextUtils
import strings.StringDecoder
import bytes.ByteStringDecoder
import kotlin.jvm.internal.m_2

class FloatAdItem {
    var adType: String? = null
    var adPos: String? = null
    var adSid: String? = null
    var adStatue: String? = null
    var time: Long = 0

    /**
     * Private, so every instance comes from Builder.build and gets its defaults applied.
     */
    private constructor() {}

    override fun toString(): String {
        return StringDecoder.decode(30, byteArrayOf()) + adPos + '\'' +
                m_2.b(114, byteArrayOf()) + adSid + '\'' +
                StringDecoder.decode(208, byteArrayOf()) + adStatue + '\'' +
                StringDecoder.decode(104, byteArrayOf()) + adType + '\'' +
                m_2.b(61, byteArrayOf()) + time +
                '}'
    }

    /**
     * Each setter returns the same builder so calls can be chained. Unset strings stay null and
     * time stays 0 until build.
     */
    class Builder {
        private var adType: String? = null
        private var adPos: String? = null
        private var adSid: String? = null
        private var adStatue: String? = null
        private var time: Long = 0

        fun setAdType(adType: String?): Builder {
            this.adType = adType
            return this
        }

        fun setAdPos(adPos: String?): Builder {
            this.adPos = adPos
            return this
        }

        fun setAdSid(adSid: String?): Builder {
            this.adSid = adSid
            return this
        }

        fun setAdStatue(adStatue: String?): Builder {
            this.adStatue = adStatue
            return this
        }

        fun setTime(time: Long): Builder {
            this.time = time
            return this
        }

        /**
         * adType is the only string field copied without valueOrDefault.
         */
        fun build(): FloatAdItem {
            val bean = FloatAdItem()
            bean.adPos = valueOrDefault(adPos)
            bean.adSid = valueOrDefault(adSid)
            bean.adStatue = valueOrDefault(adStatue)
            bean.time = time
            bean.adType = adType
            return bean
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so both get the default. A blank string such
         * as " " counts as non-empty and is kept.
         */
        private fun valueOrDefault(value: String?): String? {
            return if (TextUtils.isEmpty(value)) m_2.b(115, ByteStringDecoder.decode(byteArrayOf())) else value
        }
    }
}
