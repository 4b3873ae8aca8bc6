/*
 * Runs one background coroutine that pings once as soon as start is called and then again every
 * PERIOD_MS. Each round asks the ping service with ipv4 = false first and ipv4 = true second,
 * records the refresh time and passes the address to the caller's callback. start, stop and clear
 * share the job and scope fields: stop cancels the loop so start can launch it again, and clear
 * also cancels the scope itself.
 */
package com.solrivia.mobile.pingScheduler

import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolder
import com.solrivia.mobile.legacy.LogUtil
import com.solrivia.mobile.pingWebService.pingService.PingService
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PingSchedulerImpl @Inject constructor(
    private val pingService: PingService,
    private val lastRefreshIpTimestampHolder: LastRefreshIpTimestampHolder
): PingScheduler {

    /**
     * Non-null once a loop has been launched; start uses it to ignore repeated calls, and stop
     * sets it back to null.
     */
    private var job: Job? = null
    /**
     * The scope's own Job lets clear cancel it together with every coroutine launched in it.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())

    private companion object {
        // 20 × 60 × 1000 = 1,200,000 ms, i.e. 20 minutes between the end of one attempt and the
        // start of the next.
        const val PERIOD_MS: Long = 20L * 60 * 1000
    }

    override fun clear() {
        stop()
        scope.cancel()
    }

    override fun start(onIpUpdated: (String) -> Unit) {
        // A second start while running does nothing, so the first callback stays in use.
        if (job != null) return

        job = scope.launch {
            while (isActive) {
                try {
                    var ip = pingService.pingEvent(ipv4 = false).ip
                    // Fall back to the IPv4 endpoint when the first ping yields no address
                    if (ip.isNullOrEmpty()) {
                        // If the IPv4 call also gives null or empty, orEmpty makes it an empty
                        // string, and the timestamp is still updated and the callback still runs
                        // with it.
                        ip = pingService.pingEvent(ipv4 = true).ip.orEmpty()
                    }
                    lastRefreshIpTimestampHolder.update()
                    onIpUpdated(ip)
                } catch (ce: CancellationException) {
                    LogUtil.error("PingScheduler", "Ping scheduler cancelled: ${ce.message.orEmpty()}")
                } catch (e: Exception) {
                    LogUtil.error("PingScheduler", "Ping failed: ${e.message.orEmpty()}")
                }
                // This runs after success and failure alike, so a failed ping waits the full
                // period before the next try. Cancellation during this wait is outside the try and
                // ends the loop.
                delay(PERIOD_MS)
            }
        }
    }

    override fun stop() {
        job?.cancel()
        job = null
    }
}
