/*
 * Accepts log events to send; cleanup may throw IOException.
 */
package com.solrivia.mobile.logservice

import java.io.IOException

interface LogService {
    fun send(logEvent: LogEvent)
    @Throws(IOException::class)
    fun cleanup()
}
