/*
 * Holds one tracker's state: its context, its config, and collaborators created lazily on first
 * use (database, report store, uploader, request sender and executor). The locking getters use
 * double-checked locking on the TrackerSession class lock, so creation is serialized across all
 * sessions in the process. The report store is built from the database and the uploader. The
 * request sender is built from config values that the getters below normalize. start() needs both
 * context and config to be set first. The session id is a companion field, so all sessions share
 * one id.
 */
package com.mbridge.msdk.tracker

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.mbridge.msdk.tracker.strings.ObfuscatedStrings
import org.json.JSONObject
import java.util.UUID
import kotlin.math.max

internal class TrackerSession(private val appId: String, private val owner: Tracker) {
    private var context: Context? = null
    private var config: TrackerConfig? = null
    @Volatile private var database: SqliteTableStore? = null
    @Volatile private var reportStore: ReportStore? = null
    @Volatile private var scheduler: RequestSender? = null
    @Volatile private var sendPolicy: EventStorage? = null
    @Volatile private var sessionUploader: EventBatcher? = null
    @Volatile private var executor: TaskExecutor? = null
    private var extras: JSONObject? = null
    /**
     * When blockedEvents is non-null, isReportable answers from it alone and never consults
     * allowedEvents.
     */
    private var allowedEvents: List<String>? = null
    private var blockedEvents: List<String>? = null
    /**
     * Stays true until the uploader starts without throwing; Tracker drops events while it is
     * true.
     */
    @Volatile private var notStarted = true

    fun setContext(ctx: Context?) {
        context = ctx
    }

    fun getConfig(): TrackerConfig {
        // A missing config is replaced by a default from ConfigBuilder and kept, so this never
        // returns null.
        return config ?: TrackerConfig.ConfigBuilder().build().also { config = it }
    }

    fun getContext(): Context? = context

    fun getDatabase(): SqliteTableStore? {
        // The volatile field is read without the lock, then read again inside it, so only one
        // database is created.
        if (TrackerUtils.isNull(database)) {
            synchronized(TrackerSession::class.java) {
                if (TrackerUtils.isNull(database)) {
                    val name = getBaseUrl()
                    // The database name comes from getBaseUrl, and the endpoint depends on whether
                    // the app id is empty.
                    database = SqliteTableStore(DatabaseHelper(getContext(), buildEndpoint(), name), name)
                }
            }
        }
        return database
    }

    fun buildEndpoint(): String {
        // An empty app id uses a fixed format; otherwise the app id is put into the other format.
        return if (TextUtils.isEmpty(getAppId())) String.format(ObfuscatedStrings.decode(144, byteArrayOf()))
        else String.format(kotlin.jvm.internal.m_2.b(93, byteArrayOf()), getAppId())
    }

    fun getSendPolicy(): EventStorage? {
        // Unlike the other lazy getters, this one takes no lock. It only copies the config's
        // storage reference and stays null while the config has none, so every call tries again.
        if (TrackerUtils.isNull(sendPolicy)) {
            sendPolicy = getConfig().storage
        }
        return sendPolicy
    }

    fun getReportStore(): ReportStore? {
        if (TrackerUtils.isNull(reportStore)) {
            synchronized(TrackerSession::class.java) {
                if (TrackerUtils.isNull(reportStore)) {
                    // Needs the database and the uploader. Both are created here if missing, while
                    // the class lock is already held; synchronized is reentrant.
                    reportStore = SafeTrackerCallback(EventTracker(getDatabase()!!, getSessionUploader()!!))
                }
            }
        }
        return reportStore
    }

    fun getExecutor(): TaskExecutor? {
        if (TrackerUtils.isNull(executor)) {
            synchronized(TrackerSession::class.java) {
                if (TrackerUtils.isNull(executor)) {
                    executor = TaskExecutor()
                }
            }
        }
        return executor
    }

    fun getBatchSize(): Int {
        // A negative batch size falls back to 50, while zero is kept. Example: -1 gives 50, 0
        // gives 0, and 20 gives 20.
        return if (getConfig().batchSize < 0) DEFAULT_BATCH_SIZE else getConfig().batchSize
    }

    /**
     * Negative values are clamped to 0; for example, -5 gives 0.
     */
    fun getFlushInterval(): Int = max(getConfig().maxAgeMillis, 0)

    fun getRetryLimit(): Int {
        // A zero or negative limit falls back to 2. Example: 0 gives 2, and 3 gives 3.
        return if (getConfig().retryLimit <= 0) DEFAULT_RETRY_LIMIT else getConfig().retryLimit
    }

    fun getQueueLimit(): Int = max(getConfig().timeoutMillis, 0)

    fun getScheduler(): RequestSender? {
        if (TrackerUtils.isNull(scheduler)) {
            synchronized(TrackerSession::class.java) {
                if (TrackerUtils.isNull(scheduler)) {
                    // The sender takes the normalized retry limit. Settings and the response
                    // parser must exist in the config, or the !! throws.
                    scheduler = RequestSender(getRetryLimit(), getSettings()!!, getRetryPolicy()!!, getSampleRate())
                }
            }
        }
        return scheduler
    }

    fun getSettings(): EventSender? = getConfig().sender

    fun getExtras(): JSONObject {
        return extras ?: JSONObject().also { extras = it }
    }

    fun getSessionUploader(): EventBatcher? {
        if (TrackerUtils.isNull(sessionUploader)) {
            synchronized(TrackerSession::class.java) {
                if (TrackerUtils.isNull(sessionUploader)) {
                    sessionUploader = EventBatcher(this)
                }
            }
        }
        return sessionUploader
    }

    fun getSampleRate(): Int = getConfig().threadCount

    fun getRetryPolicy(): ResponseParser? = getConfig().requestFactory

    fun getSessionId(): String {
        val id: String
        // The id is created on the first request and then shared by every session through the
        // companion field.
        if (TextUtils.isEmpty(sessionId)) {
            id = UUID.randomUUID().toString()
            sessionId = id
        } else {
            id = sessionId
        }
        return id
    }

    fun getBaseUrl(): String = ObfuscatedStrings.decode(41, byteArrayOf())

    fun getOwner(): Tracker = owner

    fun getAppId(): String = appId

    fun isNotStarted(): Boolean = notStarted

    fun start(): String {
        // This reads the raw config field, so a tracker created without a config never starts,
        // even though getConfig would supply a default.
        if (TrackerUtils.isNull(context) || TrackerUtils.isNull(config)) return ""
        return try {
            // If starting the uploader throws, the session stays not started and an empty string
            // is returned.
            getSessionUploader()!!.start()
            notStarted = false
            if (TextUtils.isEmpty(sessionId)) {
                sessionId = UUID.randomUUID().toString()
            }
            return sessionId
        } catch (ex: Exception) {
            if (TrackerDebug.enabled) {
                Log.e(ObfuscatedStrings.decode(57, byteArrayOf()), ObfuscatedStrings.decode(203, byteArrayOf()), ex)
            }
            notStarted = true
            ""
        }
    }

    fun setConfig(session: TrackerConfig?) {
        this.config = session
    }

    fun setExtras(session: JSONObject?) {
        this.extras = session
    }

    fun isReportable(event: TrackerEvent?): Boolean {
        if (TrackerUtils.isNull(event)) return false
        val settings = getConfig().callback
        if (TrackerUtils.isNotNull(settings)) {
            // When a callback is configured and answers, its answer decides alone. If it throws,
            // the name lists below are used instead.
            try {
                return settings!!.shouldReport(event!!)
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) {
                    Log.e(kotlin.jvm.internal.m_2.b(243, byteArrayOf()), kotlin.jvm.internal.m_2.b(173, byteArrayOf()), ex)
                }
            }
        }
        val eventName = event!!.name
        if (TextUtils.isEmpty(eventName)) return false
        // the block list is consulted before the allow list
        blockedEvents?.let {
            try {
                return !it.contains(eventName)
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) {
                    Log.e(ObfuscatedStrings.decode(190, byteArrayOf()), ObfuscatedStrings.decode(60, byteArrayOf()), ex)
                }
            }
        }
        allowedEvents?.let {
            // Once the allow list is consulted, names not in it are rejected; a failure during the
            // lookup lets the event through.
            return try {
                it.contains(eventName)
            } catch (ex: Exception) {
                if (TrackerDebug.enabled) {
                    Log.e(kotlin.jvm.internal.m_2.b(108, byteArrayOf()), kotlin.jvm.internal.m_2.b(27, byteArrayOf()), ex)
                }
                true
            }
        }
        // With no callback and no lists, every named event is reportable.
        return true
    }

    fun validate(): Boolean {
        // The checks run in this order, and the first missing piece throws IllegalStateException.
        // The sender needs both a delegate and a non-empty label.
        if (TrackerUtils.isNull(getConfig())) {
            throw IllegalStateException(ObfuscatedStrings.decode(125, byteArrayOf()))
        }
        if (TrackerUtils.isNull(getSendPolicy())) {
            throw IllegalStateException(kotlin.jvm.internal.m_2.b(152, byteArrayOf()))
        }
        if (TrackerUtils.isNull(getRetryPolicy())) {
            throw IllegalStateException(kotlin.jvm.internal.m_2.b(243, byteArrayOf()))
        }
        if (TrackerUtils.isNull(getSettings()) || TrackerUtils.isNull(getSettings()!!.delegate)) {
            throw IllegalStateException(kotlin.jvm.internal.m_2.b(71, byteArrayOf()))
        }
        if (TextUtils.isEmpty(getSettings()!!.label)) {
            throw IllegalStateException(ObfuscatedStrings.decode(152, byteArrayOf()))
        }
        return true
    }

    companion object {
        /**
         * Used when the config's batch size is negative.
         */
        private const val DEFAULT_BATCH_SIZE = 50
        private const val DEFAULT_RETRY_LIMIT = 2
        @Volatile private var sessionId = ""
    }
}
