/*
 * Writes SDK log output to Android's Log, tagging each message as BraviriaSDK[tag] and choosing
 * the Log method by level. Logging counts as enabled when it was switched on manually or when the
 * lazily computed default allows it.
 */
package com.braviria.internal

import android.util.Log
import com.braviria.internal.logger.Logger

internal class AndroidLogger : AbstractLogger() {
    private val debugLogging = lazy(LoggingEnabledByDefault)
    private var loggingEnabled = false

    /**
     * The check short-circuits, so the lazy default is computed only while logging is not switched
     * on.
     */
    override fun isEnabled(): Boolean = loggingEnabled || debugLogging.value

    override fun logError(tag: Logger.Tag, message: String, throwable: Throwable?) {
        // Errors go through logMessage at ERROR level with the stack trace appended, and a null
        // throwable gives an empty trace.
        logMessage(tag, Logger.Level.ERROR, "$message:stacktrace[${Log.getStackTraceString(throwable)}]", null)
    }

    override fun logMessage(tag: Logger.Tag, level: Logger.Level, message: String, timestamp: Long?) {
        val tagString = "BraviriaSDK[$tag]"
        // Levels other than these four are dropped silently, and the timestamp is ignored.
        when (level) {
            Logger.Level.DEBUG -> Log.d(tagString, message)
            Logger.Level.INFO -> Log.i(tagString, message)
            Logger.Level.WARNING -> Log.w(tagString, message)
            Logger.Level.ERROR -> Log.e(tagString, message)
            else -> Unit
        }
    }

    override fun setEnabled(enable: Boolean) {
        loggingEnabled = enable
    }
}
