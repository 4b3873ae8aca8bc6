package ads.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

object MainThread2 {

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Runs a callable on the main thread, and waits for completion.
     *
     * If invoked on the main thread, the callable is directly invoked.
     * Note: a deadlock can occur if the main thread waits for a worker thread,
     * and vice versa.
     * @return the result of the callable
     * @throws Exception if an exception occurs
     */
    @Throws(Exception::class)
    fun <T> callOnMainAndWait(callable: Callable<T>): T {
        // Calling directly on the main thread avoids posting and then blocking the very thread
        // that would run the task.
        return if (isMainThread()) {
            callable.call()
        } else {
            val future = FutureTask(callable)

            // post future as runnable
            postWithOptionalDelay(future)

            // wait for completion
            future.get()
        }
    }

    /**
     * Runs a callable on the main thread, and waits for completion.
     *
     * If the callable fails, it just returns the specified default value.
     * @return the result of the callable, or defaultValue
     */
    fun <T> callOnMainOrDefault(callable: Callable<T>, defaultValue: T): T {
        return try {
            callOnMainAndWait(callable)
        } catch (ignore: Exception) {
            defaultValue
        }
    }

    /** Throws unless called on the main thread, where the SDK keeps its state. */
    fun ensure() {
        check(isMainThread()) { "Must be called on the main thread" }
    }

    fun isMainThread(): Boolean {
        // myLooper() is null on threads without a looper, which gives false.
        return Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * Executes the runnable on the main thread and after a delay.
     */
    fun postDelayedToMain(runnable: Runnable, delayMillis: Long): Boolean {
        // Returns false when the main looper is exiting and the runnable was not queued.
        return mainHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * Executes the runnable on the main thread at a future time.
     */
    fun postWithOptionalDelay(runnable: Runnable, delayMillis: Long = 0): Boolean {
        return postDelayedToMain(runnable, delayMillis)
    }

    /**
     * Executes the runnable immediately if on main thread, else on main thread.
     */
    fun runOnMainThread(runnable: Runnable) {
        // Runs synchronously on the main thread. Elsewhere it queues the task and returns without
        // waiting.
        if (isMainThread()) {
            runnable.run()
        } else {
            // execute in future
            postWithOptionalDelay(runnable)
        }
    }
}

/** Queues the runnable on the main thread. */
fun Runnable.postToMain(): Boolean = MainThread2.postWithOptionalDelay(this)
