/*
 * Holds a fixed table from integer error codes to message strings and offers static lookups over
 * it. The table is filled once, when the object is first used; getMessage and formatMessage read
 * it by code, while mapCodeToIndex uses its own when-table and never touches the message table.
 * createError only wraps a code and detail into an SdkError. @JvmStatic on each method lets Java
 * callers call them as static methods on ErrorCodes.
 */
package com.mbridge.msdk.foundation.error

import android.text.TextUtils
import android.util.SparseArray
import formatting.ValueFormatter
import kotlin.jvm.internal.m_2
import logging.DebugLogger
import strings.StringDecoder

object ErrorCodes {
    /**
     * SparseArray keeps its keys sorted and finds them by binary search, so the order of the put
     * calls does not affect lookups. Each key is put once, and codes inside the range such as
     * 880011 have no entry.
     */
    private val MESSAGES: SparseArray<String> = SparseArray<String>().apply {
        put(880022, StringDecoder.decode(203, byteArrayOf()))
        put(880001, m_2.b(190, byteArrayOf()))
        put(880002, m_2.b(192, byteArrayOf()))
        put(880003, m_2.b(165, byteArrayOf()))
        put(880004, m_2.b(96, byteArrayOf()))
        put(880005, StringDecoder.decode(51, byteArrayOf()))
        put(880006, StringDecoder.decode(65, byteArrayOf()))
        put(880007, StringDecoder.decode(108, byteArrayOf()))
        put(880039, m_2.b(107, byteArrayOf()))
        put(880008, m_2.b(229, byteArrayOf()))
        put(880009, StringDecoder.decode(244, byteArrayOf()))
        put(880010, StringDecoder.decode(83, byteArrayOf()))
        put(880012, StringDecoder.decode(28, byteArrayOf()))
        put(880013, StringDecoder.decode(210, byteArrayOf()))
        put(880014, StringDecoder.decode(226, byteArrayOf()))
        put(880015, StringDecoder.decode(250, byteArrayOf()))
        put(880016, m_2.b(2, byteArrayOf()))
        put(880017, m_2.b(13, byteArrayOf()))
        put(880018, m_2.b(204, byteArrayOf()))
        put(880021, StringDecoder.decode(119, byteArrayOf()))
        put(880019, StringDecoder.decode(181, byteArrayOf()))
        put(880020, StringDecoder.decode(170, byteArrayOf()))
        put(880023, m_2.b(93, byteArrayOf()))
        put(880024, StringDecoder.decode(120, byteArrayOf()))
        put(880025, m_2.b(133, byteArrayOf()))
        put(880026, m_2.b(221, byteArrayOf()))
        put(880027, m_2.b(166, byteArrayOf()))
        put(880000, m_2.b(49, byteArrayOf()))
        put(880028, StringDecoder.decode(50, byteArrayOf()))
        put(880029, m_2.b(171, byteArrayOf()))
        put(880030, StringDecoder.decode(47, byteArrayOf()))
        put(880031, StringDecoder.decode(188, byteArrayOf()))
        put(880032, m_2.b(88, byteArrayOf()))
        put(880033, StringDecoder.decode(26, byteArrayOf()))
        put(880034, m_2.b(10, byteArrayOf()))
        put(880035, StringDecoder.decode(151, byteArrayOf()))
        put(880036, StringDecoder.decode(77, byteArrayOf()))
        put(880037, StringDecoder.decode(37, byteArrayOf()))
        put(880038, m_2.b(175, byteArrayOf()))
        put(880040, m_2.b(132, byteArrayOf()))
        put(880041, StringDecoder.decode(155, byteArrayOf()))
        put(880049, StringDecoder.decode(62, byteArrayOf()))
        put(880042, m_2.b(221, byteArrayOf()))
        put(880043, m_2.b(182, byteArrayOf()))
        put(880044, StringDecoder.decode(65, byteArrayOf()))
        put(880045, m_2.b(191, byteArrayOf()))
        put(880046, StringDecoder.decode(30, byteArrayOf()))
        put(880047, m_2.b(125, byteArrayOf()))
        put(880048, StringDecoder.decode(4, byteArrayOf()))
        put(890001, StringDecoder.decode(193, byteArrayOf()))
        put(890002, StringDecoder.decode(134, byteArrayOf()))
        put(890003, StringDecoder.decode(61, byteArrayOf()))
        put(890004, StringDecoder.decode(37, byteArrayOf()))
        put(890005, StringDecoder.decode(226, byteArrayOf()))
        put(890006, m_2.b(46, byteArrayOf()))
        put(890007, StringDecoder.decode(155, byteArrayOf()))
        put(890008, StringDecoder.decode(213, byteArrayOf()))
        put(890009, StringDecoder.decode(194, byteArrayOf()))
        put(890010, StringDecoder.decode(3, byteArrayOf()))
        put(890011, StringDecoder.decode(73, byteArrayOf()))
        put(990001, m_2.b(101, byteArrayOf()))
    }

    @JvmStatic
    fun getMessage(code: Int): String {
        // SparseArray.get returns null for an absent code.
        val message = MESSAGES.get(code)
        // TextUtils.isEmpty treats null and empty alike, so callers always get a non-null String,
        // which is empty when the code has no message.
        return if (!TextUtils.isEmpty(message)) message else ""
    }

    // Maps an error code to its report index; unlisted codes map to 880024.
    @JvmStatic
    fun mapCodeToIndex(apiCode: Int): Int = when (apiCode) {
        // Most listed codes map to their last two digits, e.g. 880012 gives 12. The exceptions are
        // 880021 to 11, 880023 to 2, 880035 to 0, 880038 to 21 and 880048 to 9. As a result, 0 and
        // 9 are each reached from two codes, and an index cannot be turned back into a single
        // code.
        880023 -> 2
        880035 -> 0
        880038 -> 21
        880048 -> 9
        880001 -> 0
        880002 -> 1
        880003 -> 3
        880004 -> 4
        880005 -> 5
        880006 -> 6
        880007 -> 7
        880008 -> 8
        880009 -> 9
        880010 -> 10
        880012 -> 12
        880013 -> 13
        880014 -> 14
        880015 -> 15
        880016 -> 16
        880017 -> 17
        880018 -> 18
        880019 -> 19
        880020 -> 20
        880021 -> 11
        else -> 880024
    }

    @JvmStatic
    fun formatMessage(code: Int, detail: String?): String {
        // Unlike getMessage, this read applies no empty-string substitution, so baseMessage is
        // null for a code without an entry and is passed on as is.
        val baseMessage = MESSAGES.get(code)
        val builder = setting.StringMatcher.builderFor(code)
        // The builder is filled in order: the base message first, then the detail in the final
        // call, whose result is the returned text.
        ValueFormatter.appendDecoded(32, byteArrayOf(), builder, baseMessage)
        return DebugLogger.appendAndBuild(235, byteArrayOf(), builder, detail)
    }

    /**
     * No table lookup happens here; the code and the possibly null detail go to SdkError as given.
     */
    @JvmStatic
    fun createError(code: Int, detail: String?): SdkError = SdkError(code, detail)
}
