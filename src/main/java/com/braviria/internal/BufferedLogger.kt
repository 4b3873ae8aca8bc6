/*
 * Buffers log lines in memory, and on flush hands them to a SendingQueue as one "debug" action
 * message. Lines whose message contains "/debug" are dropped. While debugMode is null, the buffer
 * keeps at most 250 entries by dropping the oldest. When debugMode is true, reaching 250 entries
 * signals the flush timer instead. flush takes the buffer under its lock and does the sending
 * outside it.
 */
package com.braviria.internal

import android.util.Log
import com.braviria.internal.logger.Logger.Level
import com.braviria.internal.logger.Logger.Tag
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class BufferedLogger : AbstractLogger(), KoinComponent {
    internal val flushTimer = RemoteLoggerScheduler({ flush() }, TimeUnit.MINUTES)
    internal val pendingLogs = ArrayList<LogRecord>()
    private val repository = inject<SendingQueue>()

    @Volatile
    internal var debugMode: Boolean? = null

    override fun logMessage(tag: Tag, level: Level, message: String, date: Long?) {
        if (!message.contains("/debug")) {
            addLog("[$tag] $level $message", date ?: System.currentTimeMillis())
        }
    }

    override fun logError(tag: Tag, message: String, throwable: Throwable?) {
        if (!message.contains("/debug")) {
            val time = System.currentTimeMillis()
            @Suppress("MaxLineLength")
            val record = "[$tag] ${Level.ERROR} $message :stacktrace[${Log.getStackTraceString(throwable)}]"
            addLog(record, time)
        }
    }

    internal fun addLog(text: String, date: Long) {
        synchronized(pendingLogs) {
            // Eviction happens only while debugMode is null; when it is true or false, every entry
            // is kept until the next flush.
            if (pendingLogs.size >= LIMIT && debugMode == null) {
                pendingLogs.removeAt(0)
            }
            pendingLogs.add(LogRecord(text, date))
            if (pendingLogs.size >= LIMIT && debugMode == true) {
                flushTimer.signal()
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // do nothing
    }

    /**
     * Logging counts as enabled unless debugMode has been set to false; setEnabled has no effect
     * on this.
     */
    override fun isEnabled(): Boolean = debugMode == true || debugMode == null

    internal fun flush() {
        // Copying and clearing under one lock puts each record in at most one batch; records added
        // while a batch is being sent wait for the next flush.
        val records = synchronized(pendingLogs) {
            ArrayList(pendingLogs)
                .also {
                    pendingLogs.clear()
                }
        }
        if (records.isNotEmpty()) {
            val sendingQueue = repository.value
            // buffered logs are sent as a "debug" action
            val logs = MessagesJsonMapper(records)
            val builder = ActionParamsBuilder(logs, "debug")
            val params = PendingRequest()
            builder(params)
            val message = AdMessage(params)
            sendingQueue.launch {
                sendingQueue.saveMessage(message)
            }
        }
    }

    override fun getKoin(): Koin = KoinHolder.koin

    private companion object {
        const val LIMIT = 250
    }
}
