/*
 * Exposes a coroutine Job as a ListenableFuture, keeping the outcome in a SettableFuture that the
 * listener, get, cancel and status methods all delegate to. The value must come from setResult;
 * the Job's completion handler only passes on cancellation or failure.
 */
package androidx.work

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

class JobListenableFuture<T>(private val job: Job, private val future: SettableFuture<T> = SettableFuture.create()) : ListenableFuture<T> {
    init {
        // On normal completion the future must already be done, so setResult must be called before
        // the job ends, or require throws inside this handler.
        job.invokeOnCompletion { throwable ->
            val cause: Throwable
            if (throwable == null) {
                require(future.isDone)
            } else if (throwable is CancellationException) {
                future.cancel(true)
            } else {
                // A failure that wraps another exception is reported by that inner cause; one
                // without a cause is reported as is.
                val originalCause = throwable.cause
                if (originalCause != null) {
                    cause = originalCause
                } else {
                    cause = throwable
                }
                future.setException(cause)
            }
        }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        future.addListener(listener, executor)
    }

    fun setResult(result: T) {
        future.set(result)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return future.cancel(mayInterruptIfRunning)
    }

    override fun get(): T {
        return future.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): T {
        return future.get(timeout, unit)
    }

    override fun isCancelled(): Boolean {
        return future.isCancelled()
    }

    override fun isDone(): Boolean {
        return future.isDone()
    }
}
