package ads.util

import android.os.SystemClock
import com.opera.ads.o.h_2

/** Starts at creation, on the uptime clock, so a change of the wall clock does not expire an ad. */
class DefaultAdSession : h_2 {
    private val startedAt = SystemClock.elapsedRealtime()

    override fun a(timeoutMillis: Long): Boolean = SystemClock.elapsedRealtime() - startedAt >= timeoutMillis
}
