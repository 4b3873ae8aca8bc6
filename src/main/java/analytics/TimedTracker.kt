package analytics

import android.os.SystemClock

/** Times a request from its start (on the uptime clock) until its event is sent. */
abstract class TimedTracker {
    class Timer {
        private var startedAt = SystemClock.elapsedRealtime()

        fun elapsed(): Long = SystemClock.elapsedRealtime() - startedAt

        fun restart() {
            startedAt = SystemClock.elapsedRealtime()
        }
    }

    private val timer = Timer()

    fun requestTimer(): Timer = timer

    /** A new request starts: timing starts again. */
    fun resetSequence() = timer.restart()
}
