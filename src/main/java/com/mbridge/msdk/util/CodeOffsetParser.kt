/*
 * Turns a code string into an integer result. A code with one particular prefix that is longer
 * than 16 characters yields the number held in its characters 11 to 14. Any other code is matched
 * against a fixed list of exact values and prefixes, and the first match adds its offset in the
 * 600, 700 or 800 range to the base value. Null, empty, unmatched or failing input returns the
 * base value unchanged.
 */
package com.mbridge.msdk.util

import android.text.TextUtils

import codec.StringDecoder
import kotlin.jvm.internal.m_2

object CodeOffsetParser {

    /**
     * Returns the offset code embedded in a prefixed code, or the base value plus
     * the offset assigned to a known code. Unknown codes and errors keep the base value.
     */
    @JvmStatic
    fun parseCodeOffset(baseValue:Int,code:String?):Int {
        // The when below reassigns this local, and it is returned at the end, so an exception
        // leaves the value it held before the throw.
        var base = baseValue
        try {
            // A null or empty code skips all matching, and the method returns baseValue as it was.
            if (code != null && !TextUtils.isEmpty(code)) {
                // The length check of more than 16 characters guarantees that substring(11, 15)
                // below stays in range.
                if (code.startsWith(
                        StringDecoder.decode(
                            3,
                            byteArrayOf(90, 104, 82, 109, 67, 88, 115, 52, 86, 122, 78, 87, 98, 69, 119, 61, 10)
                        )
                    ) && code.length > 16
                ) {
                    // This path ignores baseValue. If the four characters are "0123", the result
                    // is 123. A non-digit character throws NumberFormatException, which the catch
                    // handles, and the method then returns baseValue.
                    return code.substring(11, 15).toInt()
                } else {
                    // Branches are tested from top to bottom and the first match wins, so a code
                    // that fits both a startsWith branch and a later exact value takes the earlier
                    // branch. With base 10, the fifth branch gives 10 + 600 + 5 = 615.
                    base = when {
                        code == m_2.b(156, byteArrayOf()) -> base + 600 + 1
                        code == StringDecoder.decode(11, byteArrayOf()) -> base + 600 + 2
                        code == m_2.b(100, byteArrayOf()) -> base + 600 + 3
                        code == m_2.b(224, byteArrayOf()) || code == m_2.b(85, byteArrayOf()) -> base + 600 + 4
                        code == m_2.b(36, byteArrayOf()) -> base + 600 + 5
                        code == m_2.b(107, byteArrayOf()) -> base + 600 + 6
                        code == StringDecoder.decode(83, byteArrayOf()) -> base + 600 + 7
                        code == m_2.b(87, byteArrayOf()) -> base + 600 + 8
                        code == StringDecoder.decode(106, byteArrayOf()) -> base + 600 + 9
                        // This branch matches on a prefix, so any code that begins with this value
                        // lands here unless an earlier branch matched it first.
                        code.startsWith(m_2.b(69, byteArrayOf())) -> base + 600 + 10
                        code == m_2.b(24, byteArrayOf()) -> base + 600 + 11
                        code == StringDecoder.decode(51, byteArrayOf()) -> base + 600 + 12
                        code == m_2.b(33, byteArrayOf()) -> base + 600 + 13
                        code == StringDecoder.decode(130, byteArrayOf()) -> base + 600 + 14
                        code == StringDecoder.decode(213, byteArrayOf()) -> base + 600 + 15
                        code == m_2.b(74, byteArrayOf()) -> base + 600 + 16
                        code.startsWith(StringDecoder.decode(73, byteArrayOf())) -> base + 600 + 17
                        code == m_2.b(8, byteArrayOf()) -> base + 700 + 1
                        code.startsWith(StringDecoder.decode(17, byteArrayOf())) -> base + 700 + 2
                        code == StringDecoder.decode(123, byteArrayOf()) || code == m_2.b(167, byteArrayOf()) -> base + 700 + 3
                        code.startsWith(StringDecoder.decode(35, byteArrayOf())) -> base + 700 + 4
                        code == m_2.b(92, byteArrayOf()) -> base + 700 + 5
                        code == m_2.b(16, byteArrayOf()) -> base + 700 + 6
                        code == StringDecoder.decode(236, byteArrayOf()) -> base + 700 + 7
                        code == StringDecoder.decode(230, byteArrayOf()) -> base + 700 + 8
                        code == StringDecoder.decode(151, byteArrayOf()) -> base + 700 + 9
                        code == StringDecoder.decode(110, byteArrayOf()) -> base + 700 + 10
                        code == m_2.b(18, byteArrayOf()) -> base + 800 + 1
                        code == m_2.b(148, byteArrayOf()) -> base + 800 + 2
                        code.startsWith(m_2.b(218, byteArrayOf())) -> base + 800 + 3
                        code == m_2.b(202, byteArrayOf()) -> base + 800 + 4
                        code == m_2.b(204, byteArrayOf()) -> base + 800 + 5
                        code == StringDecoder.decode(101, byteArrayOf()) -> base + 800 + 6
                        code == StringDecoder.decode(30, byteArrayOf()) -> base + 800 + 7
                        code.startsWith(StringDecoder.decode(80, byteArrayOf())) || code.startsWith(StringDecoder.decode(37, byteArrayOf())) -> base + 800 + 8
                        code == StringDecoder.decode(210, byteArrayOf()) -> base + 800 + 9
                        code.startsWith(m_2.b(153, byteArrayOf())) -> base + 800 + 10
                        code == StringDecoder.decode(3, byteArrayOf()) -> base + 800 + 11
                        code.startsWith(StringDecoder.decode(197, byteArrayOf())) -> base + 800 + 12
                        else -> base
                    }
                }
            }
        } catch (e: Exception) {
            // The exception is printed and not rethrown, so callers always get an Int back.
            e.printStackTrace()
        }
        return base
    }

    /**
     * The result depends only on baseValue and never reads s. A baseValue of 5 gives 905.
     */
    @JvmStatic
    fun offsetByNineHundred(baseValue: Int, s: String?): Int {
        return baseValue + 900
    }

}
