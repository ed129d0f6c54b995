/*
 * Picks one ad type and position pair from a JSON string by weighted random choice. The input
 * holds two parallel arrays: position objects and integer weights. The first entry whose running
 * weight total exceeds a random draw in [0, sum) is chosen. Every failure path ends in the pair
 * (-1, -1).
 */
package com.brilavan.ad.nat.util

import android.util.Pair
import com.brilavan.core.common.utils.LogUtil
import strings.StringDecoder
import java.util.Random
import kotlin.jvm.internal.m_2
import org.json.JSONObject

object TransAdUtils {
    @JvmStatic
    fun getAdPosition(transAdPositions: String): Pair<Int?, Int?> {
        var adTypeValue: Int?
        var adPositionValue: Int?
        try {
            LogUtil.d(StringDecoder.decode(232, byteArrayOf()), m_2.b(76, byteArrayOf()) + transAdPositions)
            val jsonObject = JSONObject(transAdPositions)
            LogUtil.d(m_2.b(236, byteArrayOf()), StringDecoder.decode(196, byteArrayOf()) + jsonObject)
            val ad_position =
                jsonObject.optJSONArray(m_2.b(115, byteArrayOf()))
            // 广告概率（权重）
            val ad_probability =
                jsonObject.optJSONArray(m_2.b(227, byteArrayOf()))
            // The arrays must line up index for index; a length mismatch throws and the catch
            // below returns (-1, -1). A missing array makes length() throw, with the same result.
            if (ad_probability.length() != ad_position.length()) {
                throw Exception(m_2.b(209, byteArrayOf()))
            }

            if (ad_position.length() == 0) {
                return Pair(-1, -1)
            }
            // A single entry is returned directly, so its weight is ignored and no draw is made.
            if (ad_position.length() == 1) {
                val jsonObject1 = ad_position.getJSONObject(0)
                adTypeValue =
                    jsonObject1.optInt(StringDecoder.decode(175, byteArrayOf()), -1)
                adPositionValue = jsonObject1.optInt(StringDecoder.decode(
                        61, byteArrayOf()), -1)

                return Pair(adTypeValue, adPositionValue)
            }
            // 算概率
            var sum = 0
            for (i in 0..<ad_probability.length()) {
                sum += ad_probability.getInt(i)
            }
            // nextInt needs sum > 0; a zero or negative total throws, and the catch turns that
            // into (-1, -1).
            val random = Random().nextInt(sum)
            LogUtil.d(StringDecoder.decode(48, byteArrayOf()), StringDecoder.decode(223, byteArrayOf()) + sum)
            LogUtil.d(m_2.b(198, byteArrayOf()), StringDecoder.decode(124, byteArrayOf()) + random)

            var add = 0
            // Example: weights [2, 5, 3] give sum 10. A draw of 6 fails at index 0 (6 < 2 is
            // false) and succeeds at index 1 (6 < 7), so the second position is returned.
            for (i in 0..<ad_probability.length()) {
                add += ad_probability.getInt(i)
                if (random < add) {
                    val jsonObject1 = ad_position.getJSONObject(i)
                    adTypeValue = jsonObject1.optInt(StringDecoder.decode(81, byteArrayOf()), -1)
                    adPositionValue =
                        jsonObject1.optInt(StringDecoder.decode(
                                58, byteArrayOf()), -1)
                    LogUtil.d(StringDecoder.decode(172, byteArrayOf()), m_2.b(77, byteArrayOf()) + adTypeValue)
                    LogUtil.d(m_2.b(116, byteArrayOf()), m_2.b(39, byteArrayOf()) + adPositionValue)
                    LogUtil.d(StringDecoder.decode(125, byteArrayOf()), StringDecoder.decode(50, byteArrayOf()) + i)
                    LogUtil.d(m_2.b(88, byteArrayOf()), m_2.b(48, byteArrayOf()) + ad_probability.getInt(i))
                    return Pair(adTypeValue, adPositionValue)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(StringDecoder.decode(59, byteArrayOf()), StringDecoder.decode(93, byteArrayOf()) + e.message, e)
        }
        // Only the catch path reaches here. When sum > 0 the running total ends equal to sum,
        // which exceeds any draw, so the loop always returns.
        return Pair(-1, -1)
    }
}
