package analytics

import android.os.SystemClock

/** Times a request from its start (on the uptime clock) until its event is sent. */
abstract class TimedTracker {
    class Timer {
        private var startedAt = SystemClock.elapsedRealtime()

        private var stoppedAt: Long? = null

        fun elapsed(): Long = (stoppedAt ?: SystemClock.elapsedRealtime()) - startedAt

        fun restart() {
            startedAt = SystemClock.elapsedRealtime()
            stoppedAt = null
        }

        fun stop() {
            stoppedAt = SystemClock.elapsedRealtime()
        }
    }

    private val timer = Timer()

    fun requestTimer(): Timer = timer

    /** A new request starts: timing starts again. */
    fun resetSequence() = timer.restart()

    /** The request is over: its time stops here, and a later send reports it unchanged. */
    fun reset() = timer.stop()
}
