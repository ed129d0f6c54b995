/*
 * Holds mutable paging state for a named request: limit, offset, total count, a status code and a
 * name, starting at 0 or null. The getters and setters read and write the fields directly with no
 * checks, so negative or inconsistent values such as an offset past totalCount are kept as given.
 */
package com.mbridge.msdk.advanced.request

import decoder.StringDecoder
import format.StringBuilderAppender
import kotlin.jvm.internal.m_2

class PagedRequestInfo {
    private var limit: Int = 0

    private var status: Int = 0

    private var offset: Int = 0

    private var totalCount: Int = 0

    private var name: String? = null

    fun setName(name: String?) {
        this.name = name
    }

    fun getLimit(): Int {
        return limit
    }

    fun setLimit(limit: Int) {
        this.limit = limit
    }

    fun getOffset(): Int {
        return offset
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    fun getTotalCount(): Int {
        return totalCount
    }

    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
    }

    fun getName(): String? {
        return name
    }

    /**
     * Lists status, name, offset and totalCount in that order, then StringBuilderAppender adds
     * limit and the closing brace.
     */
    override fun toString(): String {
        return StringBuilderAppender.appendAndBuild(
            StringBuilder()
                .append(m_2.b(233, byteArrayOf()))
                .append(status)
                .append(StringDecoder.decode(92, byteArrayOf()))
                .append(name)
                .append('\'')
                .append(m_2.b(113, byteArrayOf()))
                .append(offset)
                .append(StringDecoder.decode(240, byteArrayOf()))
                .append(totalCount)
                .append(StringDecoder.decode(182, byteArrayOf())),
            limit,
            '}'
        )
    }

    fun getStatus(): Int {
        return status
    }

    fun setStatus(status: Int) {
        this.status = status
    }
}
