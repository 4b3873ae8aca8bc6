package tech.jalvalor.cracklertbsdk.network

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fires GET requests against server-supplied tracking URLs.
 *
 * Dispatches the URL to [RetryingFetcher] running on the IO dispatcher,
 * returning the http response body as a raw string.
 */
object TrackingPinger {
    /**
     * Fires a GET request to the given tracking URL.
     *
     * @param trackingUrl The tracking URL to request.
     * @return The raw http response body, or empty string if [trackingUrl]
     *   is `null` or empty, the response status is not `200` or all attempts failed.
     */
    suspend fun fireTracking(trackingUrl: String?): String {
        if (trackingUrl.isNullOrEmpty()) return ""

        // A malformed string throws here before any attempt is made, and the exception reaches the
        // caller.
        val url = URL(trackingUrl)
        return withContext(Dispatchers.IO) {
            // With 5 attempts, back-off alone can total 1+2+4+8+16 = 31 s on top of per-attempt
            // timeouts.
            RetryingFetcher(url, 5).fetch()
        }
    }
}
