package com.braviria.internal

import com.braviria.internal.logger.Logger

import log.level.LogLevel2
import log.level.Logger2

internal class LogDisplayAdapter : Logger2(LogLevel2.DEBUG) {
    override fun display(level: LogLevel2, msg: String) {
        val logMessage = KoinLogMessage(msg)
        // Routes Koin output into SdkLogger. INFO uses its own message type, ERROR carries no
        // throwable, and every other level goes to debug.
        when (level) {
            LogLevel2.INFO -> {
                Logger.Tag.CORE.info(KoinInfoMessage(msg))
            }

            LogLevel2.WARNING -> {
                Logger.Tag.CORE.warning(logMessage)
            }

            LogLevel2.ERROR -> {
                Logger.Tag.CORE.error(null, logMessage)
            }

            else -> {
                Logger.Tag.CORE.debug(logMessage)
            }
        }
    }
}
