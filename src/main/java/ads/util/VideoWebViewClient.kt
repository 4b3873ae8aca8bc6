package ads.util

import android.os.SystemClock

/** A stopwatch: value is the milliseconds since it was created or last reset. */
class VideoWebViewClient {
    @Volatile private var start = SystemClock.elapsedRealtime()

    val value: Long get() = SystemClock.elapsedRealtime() - start

    fun reset() {
        start = SystemClock.elapsedRealtime()
    }
}
