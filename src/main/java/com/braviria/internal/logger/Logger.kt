/*
 * Routes every tag's log call through one private writer, which checks CompositeLogger's switch,
 * builds the text and sends errors and other levels to separate CompositeLogger calls.
 */
package com.braviria.internal.logger

import com.braviria.internal.CompositeLogger

/**
 * The SDK's log: one tag per part of the SDK, each message built lazily and only when a back end
 * (CompositeLogger) is enabled.
 */
object Logger {

    enum class Level { DEBUG, INFO, WARNING, ERROR }

    enum class Tag {
        CORE, ADS, NETWORK, EVENT, ADAPTER;

        /**
         * Many names are aliases: log, logLazy and logMessage equal debug; warning equals warn;
         * report, reportError and logError equal error. Each maps to one of four levels, with or
         * without a throwable.
         */
        fun debug(message: () -> Any?) = write(Level.DEBUG, null, message)
        fun debug(throwable: Throwable?, message: () -> Any?) = write(Level.DEBUG, throwable, message)
        fun log(message: () -> Any?) = write(Level.DEBUG, null, message)
        fun log(throwable: Throwable?, message: () -> Any?) = write(Level.DEBUG, throwable, message)
        fun logLazy(message: () -> Any?) = write(Level.DEBUG, null, message)
        fun logMessage(message: () -> Any?) = write(Level.DEBUG, null, message)
        fun info(message: () -> Any?) = write(Level.INFO, null, message)
        fun info(throwable: Throwable?, message: () -> Any?) = write(Level.INFO, throwable, message)
        fun warn(message: () -> Any?) = write(Level.WARNING, null, message)
        fun warn(throwable: Throwable?, message: () -> Any?) = write(Level.WARNING, throwable, message)
        fun warning(message: () -> Any?) = write(Level.WARNING, null, message)
        fun error(message: () -> Any?) = write(Level.ERROR, null, message)
        fun error(throwable: Throwable?, message: () -> Any?) = write(Level.ERROR, throwable, message)
        fun report(message: () -> Any?) = write(Level.ERROR, null, message)
        fun report(throwable: Throwable?, message: () -> Any?) = write(Level.ERROR, throwable, message)
        fun reportError(throwable: Throwable?, message: () -> Any?) = write(Level.ERROR, throwable, message)
        fun logError(message: () -> Any?) = write(Level.ERROR, null, message)
        fun logError(throwable: Throwable?, message: () -> Any?) = write(Level.ERROR, throwable, message)

        private fun write(level: Level, throwable: Throwable?, message: () -> Any?) {
            if (!CompositeLogger.isEnabled()) return
            // A lambda that returns null yields the text "null", as Kotlin's toString does on a
            // null receiver.
            val text = message().toString()
            // ERROR messages keep their throwable; other levels go out with a timestamp taken here
            // and no throwable.
            if (level == Level.ERROR) {
                // The tag itself (this) is passed, so the back end knows which part of the SDK
                // wrote the message.
                CompositeLogger.logError(this, text, throwable)
            } else {
                CompositeLogger.logMessage(this, level, text, System.currentTimeMillis())
            }
        }
    }
}
