package com.mbridge.msdk.tracker

import com.mbridge.msdk.tracker.network.RawResponse
import com.mbridge.msdk.tracker.network.Response
import org.json.JSONObject

/** Builds the request fields of a batch of events. */
interface EventStorage {
    fun buildRequest(tracker: Tracker, items: List<EventItem>, extras: JSONObject): Map<String, String>
}

/** Decides whether an event is reported. */
interface EventCallback {
    @Throws(Exception::class)
    fun shouldReport(event: TrackerEvent?): Boolean
}

/** Turns the server's answer into a result. */
interface ResponseParser {
    fun <T> parse(response: RawResponse): Response<T>?
}

/** The outcome of sending a batch. */
interface RequestCallback {
    fun onSuccess(result: BatchResult)
    fun onFailure(result: BatchResult, statusCode: Int, message: String?)
}

/** A batch of events being sent. */
class BatchResult(private val items: List<EventItem>) {
    fun items(): List<EventItem> = items
}
