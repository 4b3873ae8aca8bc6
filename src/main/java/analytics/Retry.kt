package analytics

import kotlinx.coroutines.delay
import ads.util.Logger2
import ads.util.checked
import kotlin.math.roundToLong
import kotlin.random.Random
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds

/**
 * Same defaults as retryWithBackoff, so callers can omit any argument.
 */
suspend fun <T> retry(
    initialDelay: Long = 300,  // Delay before the first attempt
    maxAttempts: Int = 2,
    initialBackoff: Long = 5000,
    maxDelay: Long = 1.days.inWholeMilliseconds,
    factor: Double = 2.0,
    jitter: Boolean = true,
    attemptFunc: suspend () -> T
): T {
    return retryWithBackoff(initialDelay, maxAttempts, initialBackoff, maxDelay, factor, jitter, attemptFunc)
}

/**
 * Retries an action with exponential backoff and optional randomization (jitter).
 *
 * This function continuously executes [attemptFunc] until either it succeeds or the [maxAttempts] is reached.
 * If the function fails and retries are needed, it will wait using exponential backoff before the next attempt.
 *
 * @param maxAttempts The maximum number of attempts before giving up.
 * @param initialBackoff The initial delay time in milliseconds before the first retry.
 * @param maxDelay The maximum allowable delay between retries in milliseconds.
 * @param factor The multiplication factor for exponential backoff (e.g., 2.0 doubles the delay each time).
 * @param jitter Whether to add a random jitter to the backoff intervals to avoid synchronized retries.
 * @param attemptFunc The suspend function to execute that might fail and require a retry.
 * @return The result of the first successful [attemptFunc] call.
 */
private suspend fun <T> retryWithBackoff(
    initialDelay: Long = 300,
    maxAttempts: Int = 2,
    initialBackoff: Long = 5000,
    maxDelay: Long = 1.days.inWholeMilliseconds,
    factor: Double = 2.0,
    jitter: Boolean = true,
    attemptFunc: suspend () -> T
): T {
    // Wait before the first attempt
    if (initialDelay > 0) delay(initialDelay)

    var currentDelay = initialBackoff

    // At least one attempt runs even when maxAttempts is zero or negative.
    repeat(maxAttempts.coerceAtLeast(1)) { attempt ->
        if (attempt > 0) {
            // The wait is scaled by a random 0.5–1.5; with the 5000 ms default the first retry
            // waits 2500–7500 ms.
            val jitterFactor = if (jitter) Random.nextDouble(0.5, 1.5) else 1.0
            // computeDelay caps the wait at maxDelay and keeps it at least 1 ms.
            val delayAmount = computeDelay(maxDelay, currentDelay, jitterFactor)
            logDebug(
                "executeDebouncedWithBackoff",
                "delay: ${delayAmount.milliseconds.inWholeSeconds}s for attempt: $attempt"
            )
            delay(delayAmount)
            // Growth uses the unjittered delay: 5000, then 10000, 20000, up to maxDelay.
            currentDelay = computeDelay(maxDelay, currentDelay, factor)
        }

        try {
            // Returning here ends the whole function on the first success.
            return attemptFunc()
        } catch (e: Throwable) {
            // An exception that checked() leaves in place is logged, then the next attempt
            // follows.
            Result.failure<T>(e).checked().exceptionOrNull()?.let {
                logError("executeDebouncedWithBackoff failed for attempt $attempt", it)
            }
        }
    }

    // Reached only after every attempt threw; the last error is not rethrown.
    throw IllegalStateException("max attempts $maxAttempts reached")
}


/**
 * Helper function to compute the next delay in an exponential backoff sequence with optional jitter.
 *
 * @param maxDelay The maximum allowable delay between retries in milliseconds.
 * @param currentDelay The current delay before this retry.
 * @param factor The multiplication factor by which the delay increases.
 * @return The computed delay for the next retry, adjusted by the jitter factor if applicable.
 */
private fun computeDelay(
    maxDelay: Long,
    currentDelay: Long,
    factor: Double
) = (currentDelay * factor)
    .coerceAtMost(maxDelay.toDouble())
    .roundToLong()
    .coerceAtLeast(1) // Ensure the delay is at least 1 ms

fun logInfo(tag: String?, message: String) {
    logDebug(tag, message)
}

fun logError(tag: String?, throwable: Throwable) {
    logWarning(tag, throwable)
}

internal fun logDebug(tag: String?, message: String) {
    // The tag bracket is omitted when the tag is null or empty.
    Logger2.debug("OAC", "@[${Thread.currentThread().name}] ${if (!tag.isNullOrEmpty()) "[$tag] $message" else message}")
}

private fun logWarning(tag: String?, throwable: Throwable) {
    Logger2.error("OAC", "@[${Thread.currentThread().name}] $tag [ERROR] ${throwable.message}")
}
