package tech.jalvalor.cracklertbsdk.core.domain.manager

import android.os.Handler
import android.os.Looper

import androidx.annotation.Keep

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Centralized thread and coroutine management for the Crackle RTB SDK.
 *
 * Provides pooled threads for background work, single-threaded queues for preserving
 * order of user-data operations, scheduled execution for repeating tasks, and
 * coroutine scopes for IO-bound operations such as network requests.
 */
@Keep
object ThreadManager {

    /**
     * Falls back to 4 when the count is zero or negative or the call throws. Both pools use min(4,
     * CORES) threads, so 8 cores give 4 threads and 2 cores give 2.
     */
    private val CORES = runCatching {
        Runtime.getRuntime().availableProcessors()
            .takeIf { it > 0 } ?: 4
    }.getOrDefault(4)

    // Pooled executor for general background tasks
    private val backgroundExecutor: ExecutorService = Executors.newFixedThreadPool(min(4, CORES))

    // Single-thread executor to serialize user-data processing
    private val userDataExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    // Scheduler for timed or repeating background tasks
    internal val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(min(4, CORES))

    // Handler bound to the main/UI looper
    internal val mainHandler: Handler = Handler(Looper.getMainLooper())

    // Coroutine scope for SDK-wide IO-bound work
    val sdkIOScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Executes a task on the background thread pool.
     *
     * @param task The runnable task to execute.
     */
    @Keep
    fun runBackgroundTask(task: Runnable) {
        // A rejected submit, such as after shutdownAll, is swallowed and the task is dropped. The
        // returned Future is discarded, so an exception thrown by the task is held in it and never
        // surfaces.
        runCatching { backgroundExecutor.submit(task) }
    }

    /**
     * Schedules a task to run after a specified delay on the background pool.
     *
     * @param task The runnable to execute after the delay.
     * @param delay The delay duration in milliseconds before execution.
     */
    @Keep
    fun runBackgroundTaskWithDelay(
        task: Runnable,
        delay: Long,
    ) {
        runCatching {
            // The scheduler only hands off after the delay in milliseconds. The task itself runs
            // on the background pool, so long work does not hold scheduler threads.
            scheduler.schedule(
                { runCatching { backgroundExecutor.submit(task) } },
                delay,
                TimeUnit.MILLISECONDS
            )
        }
    }

    /**
     * Executes a task on the main/UI thread.
     *
     * If already on the main thread, the task is executed synchronously. Otherwise,
     * it is posted to the main handler.
     *
     * @param task The runnable task to execute.
     */
    @Keep
    fun runOnMainThread(task: Runnable) {
        runCatching {
            // On the main thread the task runs inline, ahead of any messages already queued on the
            // main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                mainHandler.post(task)
            }
        }
    }

    /**
     * Schedules a task to run on the main thread after a delay.
     *
     * @param task The runnable to execute on the main thread.
     * @param timeDelay The delay in milliseconds before execution.
     */
    @Keep
    fun runOnMainThreadWithDelayed(
        task: Runnable,
        timeDelay: Long
    ) {
        // There is no same-thread shortcut here; the task is always queued, even when called from
        // the main thread.
        runCatching { mainHandler.postDelayed(task, timeDelay) }
    }

    /**
     * Repeatedly executes a task on the scheduled thread pool until a condition is met
     * or a maximum number of attempts is reached; the repeating task is then cancelled.
     *
     * @param initialDelay Initial delay before the first execution.
     * @param period Delay between subsequent executions (fixed delay).
     * @param unit Time unit for delays.
     * @param maxAttempts Maximum number of attempts to perform.
     * @param condition Predicate that determines when to stop; stops when returns true.
     * @param task Task to execute, receives the current attempt number.
     * @param onComplete Optional callback invoked with the total attempts after completion/cancellation.
     *
     * @return ScheduledFuture for the repeating task, or null on failure.
     */
    @Keep
    fun runRepeatingTaskUntil(
        initialDelay: Long,
        period: Long,
        unit: TimeUnit,
        maxAttempts: Int,
        condition: () -> Boolean,
        task: (Int) -> Unit,
        onComplete: ((Int) -> Unit)? = null
    ): ScheduledFuture<*>? {
        // Fixed-delay runs never overlap, so these captured variables are touched by one run at a
        // time.
        var attempts = 0
        var future: ScheduledFuture<*>? = null
        val done = AtomicBoolean(false)
        runCatching {
            future = scheduler.scheduleWithFixedDelay({
                // Catching here keeps a thrown condition or task from cancelling later runs, which
                // a periodic ScheduledExecutorService does when a run throws.
                runCatching {
                    // The condition is checked before each attempt. With maxAttempts 3 the task
                    // runs 3 times, and a fourth run cancels and reports 3. If maxAttempts is 0 or
                    // less, the task never runs and onComplete gets 0.
                    if (done.get()) {
                        future?.cancel(false)
                    } else if (condition() || attempts >= maxAttempts) {
                        done.set(true)
                        future?.cancel(false)
                        onComplete?.invoke(attempts)
                    } else {
                        attempts++
                        task(attempts)
                    }
                }
            }, initialDelay, period, unit)
            if (done.get()) future?.cancel(false)
        }
        // Null when scheduling itself threw.
        return future
    }

    /**
     * Executes a task once after the given delay.
     *
     * @param task The runnable task to execute.
     * @param delay Delay before execution.
     * @param unit Time unit for the delay.
     * @return ScheduledFuture representing the scheduled task, or null on failure.
     */
    @Keep
    fun runScheduledTask(
        task: Runnable,
        delay: Long,
        unit: TimeUnit
    ): ScheduledFuture<*>? = runCatching {
        // Null when the scheduler rejects the task.
        scheduler.schedule(task, delay, unit)
    }.getOrNull()

    /**
     * Submits user-data processing tasks to the single-threaded executor to
     * guarantee sequential processing.
     *
     * @param task The runnable to execute on the user-data queue.
     */
    @Keep
    fun runUserDataTask(task: Runnable) {
        // The single thread runs these tasks one at a time, in submission order.
        runCatching { userDataExecutor.submit(task) }
    }

    /**
     * Shuts down all internal executors immediately.
     *
     * Use with caution; after calling this the executors accept no further work.
     */
    internal fun shutdownAll() {
        runCatching {
            // Running tasks are interrupted, queued ones are discarded and later submissions are
            // silently dropped. mainHandler and sdkIOScope are not affected.
            backgroundExecutor.shutdownNow()
            userDataExecutor.shutdownNow()
            scheduler.shutdownNow()
        }
    }
}
