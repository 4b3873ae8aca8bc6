/*
 * Suspends the caller for a given time, resuming it through the context's dispatcher when that
 * dispatcher implements Delay and through DefaultDelay otherwise; Duration values are rounded up
 * to whole milliseconds before the wait.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package coroutine

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

public object CoroutineDelays {
    public suspend fun delay(timeMillis: Long) {
        // A zero or negative wait returns at once without suspending.
        if (timeMillis <= 0L) return
        suspendCancellableCoroutine sc@{ continuation: CancellableContinuation<Unit> ->
            // if timeMillis == Long.MAX_VALUE then just wait forever like awaitCancellation, don't schedule.
            if (timeMillis < Long.MAX_VALUE) {
                getDelay(continuation.context).scheduleResumeAfterDelay(timeMillis, continuation)
            }
        }
    }

    internal fun getDelay(context: CoroutineContext): Delay = context[ContinuationInterceptor] as? Delay ?: DefaultDelay

    /**
     * For example, 1 ns becomes 1 ms, 1.5 ms becomes 2 ms, and exactly 2 ms stays 2 ms (2_999_999
     * ns truncates to 2); zero or negative durations give 0.
     */
    public fun toMillis(duration: Duration): Long = when (duration.isPositive()) {
        // round up to the next whole millisecond
        true -> duration.plus(999_999L.toDuration(DurationUnit.NANOSECONDS)).inWholeMilliseconds
        false -> 0L
    }

    public suspend fun delayMillis(duration: Duration) {
        delay(toMillis(duration))
    }

}
