/*
 * Gives the SDK shared thread pools and a main-thread handler. Background tasks go to a fixed pool
 * and user-data tasks to a single thread. Delayed and repeating work runs on a scheduled pool.
 * Every entry point wraps submission in runCatching, so rejected or failing submissions are
 * dropped silently. After shutdownAll, later submissions are rejected and dropped.
 */
package tech.jalvalor.core_sdk.core

import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

@Keep
internal object TaskRunner {

    /**
     * Uses 4 when the core count is zero or unreadable. Each pool gets min(8, 2 × cores) threads:
     * 2 cores gives 4 threads, and 6 cores gives 8.
     */
    private val CORES =
        runCatching {
            Runtime.getRuntime().availableProcessors().takeIf { it > 0 } ?: 4
        }.getOrDefault(4)

    private val backgroundExecutor: ExecutorService =
        Executors.newFixedThreadPool(minOf(8, CORES * 2))

    /**
     * One thread, so user-data tasks run one at a time in submission order.
     */
    private val userDataExecutor =
        Executors.newSingleThreadExecutor()

    internal val scheduler: ScheduledExecutorService =
        Executors.newScheduledThreadPool(minOf(8, CORES * 2))

    private val mainHandler = Handler(Looper.getMainLooper())

    @Keep
    fun runBackgroundTask(task: Runnable) {
        runCatching {
            // The returned Future is discarded, so exceptions inside the task go unobserved.
            backgroundExecutor.submit(task)
        }
    }

    @Keep
    fun runBackgroundTaskWithDelay(task: Runnable, delay: Long) {
        runCatching {
            // The scheduler only hands the task off to the background pool, so long tasks do not
            // tie up scheduler threads.
            scheduler.schedule({
                runCatching {
                    backgroundExecutor.submit(task)
                }
            }, delay, TimeUnit.MILLISECONDS)
        }
    }

    @Keep
    fun runOnMainThread(task: Runnable) {
        runCatching {
            // Runs inline when already on the main thread instead of queueing it behind pending
            // messages.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
            } else {
                mainHandler.post(task)
            }
        }
    }

    @Keep
    fun runOnMainThreadWithDelayed(task: Runnable, timeDelay: Long) {
        runCatching {
            mainHandler.postDelayed(task, timeDelay)
        }
    }

    /**
     * Checks the stop rule before each attempt. With maxAttempts 3 and the condition always false,
     * the task runs with 1, 2 and 3. The fourth run then calls onComplete(3) and cancels the
     * repeat. Returns null if scheduling throws.
     */
    @Keep
    fun runRepeatingTaskUntil(
        initialDelay: Long,
        period: Long,
        unit: TimeUnit,
        maxAttempts: Int,
        condition: () -> Boolean,
        task: (attempt: Int) -> Unit,
        onComplete: ((Int) -> Unit)? = null
    ): ScheduledFuture<*>? = runCatching {

        // A plain counter works because fixed-delay runs never overlap.
        var attempts = 0
        // The first run can fire before the future is stored, so its cancel may find null; the
        // check after storing covers that case.
        val future = AtomicReference<ScheduledFuture<*>?>()
        val done = AtomicBoolean(false)

        val scheduled = scheduler.scheduleWithFixedDelay({
            runCatching {
                if (done.get()) {
                    future.get()?.cancel(false)
                } else if (condition() || attempts >= maxAttempts) {
                    done.set(true)
                    future.get()?.cancel(false)
                    onComplete?.invoke(attempts)
                } else {
                    attempts++
                    task(attempts)
                }
            }
        }, initialDelay, period, unit)

        future.set(scheduled)
        if (done.get()) scheduled.cancel(false)
        scheduled

    }.getOrNull()

    @Keep
    fun runScheduledTask(task: Runnable, delay: Long, unit: TimeUnit) {
        runCatching {
            scheduler.schedule(task, delay, unit)
        }
    }

    @Keep
    fun runUserDataTask(task: Runnable) {
        runCatching {
            userDataExecutor.submit(task)
        }
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones.
     */
    internal fun shutdownAll() {
        runCatching {
            backgroundExecutor.shutdownNow()
            userDataExecutor.shutdownNow()
            scheduler.shutdownNow()
        }
    }
}
