package ads.util

import android.os.SystemClock
import com.opera.ads.o.AdSession

/** Starts at creation, on the uptime clock, so a change of the wall clock does not expire an ad. */
class DefaultAdSession : AdSession {
    private val startedAt = SystemClock.elapsedRealtime()

    override fun hasElapsed(timeoutMillis: Long): Boolean = SystemClock.elapsedRealtime() - startedAt >= timeoutMillis
}
