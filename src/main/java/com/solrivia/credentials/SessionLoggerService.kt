/*
 * Measures app session length from pause and resume calls, holding millisecond timestamps where -1
 * means unset. resumeSession decides whether the gap since pauseSession continues the session or
 * ends it, in which case it sends the finished length through LogService and starts a new one,
 * then clears the pause stamp.
 */
package com.solrivia.credentials

import java.util.Date

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SessionLoggerService @Inject constructor(private val logService: LogService) {
    private var resumeTime: Long = -1
    private var pauseTime: Long = -1

    // A pause of up to 30 seconds continues the current session; a longer one logs it and starts a new one.
    private fun checkNeedLogSessionTime() {
        val now = Date().time
        val resume = resumeTime != -1L
        val pause = pauseTime != -1L
        val period = if(pause) (now - pauseTime) else 0L
        if(resume && pause && period <= 30000L)
            // Moving the start forward by the gap keeps paused time out of the total; for example,
            // a 10-second pause adds 10000 ms to resumeTime.
            resumeTime += period
        else if(resume && pause && period > 30000L) {
            logService.send(SdkLog.sessionLog(getSessionTimeSec()))
            resumeTime = Date().time
        }
        else if(!resume) resumeTime = Date().time
    }

    private fun getSessionTimeSec(): Long {
        return when {
            resumeTime == (-1L) -> 0L
            pauseTime == (-1L) -> (Date().time - resumeTime) / 1000
            else -> (pauseTime - resumeTime) / 1000
        }
    }

    fun pauseSession() {
        pauseTime = Date().time
    }

    fun resumeSession() {
        checkNeedLogSessionTime()
        pauseTime = -1
    }
}
