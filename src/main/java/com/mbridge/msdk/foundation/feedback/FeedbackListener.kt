package com.mbridge.msdk.foundation.feedback

/** Told when the feedback dialog shows, closes, and which reason was chosen. */
interface FeedbackListener {
    fun onShow()
    fun close()
    fun onSelected(reason: String?)
}
