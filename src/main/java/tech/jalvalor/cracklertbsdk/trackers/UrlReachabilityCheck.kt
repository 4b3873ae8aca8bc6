/*
 * Polls a URL with GET requests until one answers HTTP 200, waiting twice as long after each
 * failed try. The attempt count lives in a shared Ref.IntRef, so the caller sees each increment
 * and a later check resumes from that count.
 */
package tech.jalvalor.cracklertbsdk.trackers

import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.delay

internal class UrlReachabilityCheck(
    private val address: String,
    private val attempt: Ref.IntRef,
    private val maxAttempts: Int
) {
    suspend fun check(): Boolean {
        var lastConnection: HttpURLConnection? = null
        // A malformed address returns false without using an attempt.
        val url = runCatching { URL(address) }.getOrElse { return false }

        // Any failure while retrying ends the check as unreachable
        runCatching {
            // If the count already equals maxAttempts, no request is made and false is returned.
            while (attempt.element < maxAttempts) {
                // Exponential backoff: 1s, 2s, 4s, ...
                val backoffTime = runCatching {
                    lastConnection =
                        (url.openConnection() as HttpURLConnection).also { connection ->
                            runCatching {
                                connection.addRequestProperty("Connection", "close")
                                connection.requestMethod = "GET"
                                connection.connect()
                                // runCatching is inline, so this return exits check with true,
                                // skipping the delay and the increment.
                                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                                    connection.disconnect()
                                    return true
                                }
                            }
                        }
                }.getOrDefault(Unit).let {
                    // The count is read before it is incremented: attempt 3 waits 8000 ms.
                    1000L * 2.0.pow(attempt.element.toDouble()).toLong()
                }
                lastConnection?.disconnect()
                delay(backoffTime)
                attempt.element += 1
            }
        }

        lastConnection?.disconnect()
        return false
    }
}
