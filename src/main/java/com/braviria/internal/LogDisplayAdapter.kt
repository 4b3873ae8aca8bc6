package com.braviria.internal

import log.level.LogLevel2
import log.level.Logger2

internal class LogDisplayAdapter : Logger2(LogLevel2.DEBUG) {
    override fun display(level: LogLevel2, msg: String) {
        val logMessage = KoinLogMessage(msg)
        // Routes Koin output into SdkLogger. INFO uses its own message type, ERROR carries no
        // throwable, and every other level goes to debug.
        when (level) {
            LogLevel2.INFO -> {
                SdkLogger.CORE.info(KoinInfoMessage(msg))
            }

            LogLevel2.WARNING -> {
                SdkLogger.CORE.warning(logMessage)
            }

            LogLevel2.ERROR -> {
                SdkLogger.CORE.error(null, logMessage)
            }

            else -> {
                SdkLogger.CORE.debug(logMessage)
            }
        }
    }
}
