/*
 * Sends each log call to every logger in a shared list, skipping any logger that is disabled at
 * the time of that call. Enabling or disabling applies to every listed logger, and the composite
 * reports enabled if at least one of them is.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger.Level
import com.braviria.internal.logger.Logger.Tag

internal object CompositeLogger : AbstractLogger() {

    /**
     * The list starts with one AndroidLogger.
     */
    internal val loggerList = ArrayList<AbstractLogger>().apply {
        add(AndroidLogger())
    }

    override fun setEnabled(enabled: Boolean) {
        loggerList.forEach { it.setEnabled(enabled) }
    }

    /**
     * An empty list gives false.
     */
    override fun isEnabled(): Boolean =
        loggerList.any { it.isEnabled() }

    override fun logMessage(tag: Tag, level: Level, message: String, timestamp: Long?) {
        // All fan-outs lock the same list, so one caller's messages never interleave with
        // another's.
        synchronized(loggerList) {
            loggerList.forEach {
                if (it.isEnabled()) {
                    it.logMessage(tag, level, message, timestamp)
                }
            }
        }
    }

    override fun logError(tag: Tag, message: String, throwable: Throwable?) {
        synchronized(loggerList) {
            loggerList.forEach {
                if (it.isEnabled()) {
                    // Without a throwable, the error goes out as a plain ERROR-level message with
                    // no timestamp.
                    if (throwable == null) {
                        it.logMessage(tag, Level.ERROR, message, null)
                    } else {
                        it.logError(tag, message, throwable)
                    }
                }
            }
        }
    }
}
