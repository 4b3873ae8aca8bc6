package tech.jalvalor.cracklertbsdk.network

import java.net.URL

import kotlin.math.pow

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * Suspendable HTTP GET fetcher with exponential-backoff retry logic.
 *
 * Each attempt creates a fresh [UrlFetcher] and is limited to 30 seconds.
 *
 * Retry schedule: attempt 0 fires immediately; after a failed attempt `n`
 * (counting from 0) the coroutine waits `1000 * 2^n` ms
 * (1 s → 2 s → 4 s → 8 s → 16 s), also after the last attempt.
 * Once [maxAttempts] attempts have failed an empty string is returned.
 *
 * The coroutine suspends during back-off delays instead of blocking a thread.
 *
 * @param url         The URL to fetch.
 * @param maxAttempts Total number of attempts.
 */
class RetryingFetcher(
    private val url: URL,
    private val maxAttempts: Int
) {
    suspend fun fetch(): String {
        var attempt = 0

        while (attempt < maxAttempts) {
            try {
                // Any returned value ends the loop, including "" from a non-200 status. Only an
                // exception or the 30 s timeout leads to another attempt.
                return withTimeout(30_000) { UrlFetcher(url).fetch() }
            } catch (e: Throwable) {
                // For example, a failed attempt 3 waits 1000 * 2^3 = 8000 ms.
                val delayMs = 1000L * 2.0.pow(attempt).toLong()
                delay(delayMs)
            }

            attempt++
        }

        return ""
    }
}
