/*
 * Creates a coroutine dispatcher backed by a single-thread executor, so tasks sent to it run one
 * at a time, in order, on one thread with a fixed name.
 */
package com.braviria.internal

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

internal object MainDispatcherFactory : () -> ExecutorCoroutineDispatcher {
    private fun newMainThread(runnable: Runnable): Thread {
        return Thread(runnable, "SampleAds.Main").apply {
            // As a daemon, this thread does not keep the process alive on its own.
            isDaemon = true
        }
    }

    private fun createMainDispatcher(): ExecutorCoroutineDispatcher {
        val service = Executors.newSingleThreadExecutor(::newMainThread)
        return service.asCoroutineDispatcher()
    }

    /**
     * Each call makes a new executor and thread; MainThreads wraps this factory in lazy so one is
     * shared.
     */
    override fun invoke(): ExecutorCoroutineDispatcher {
        return createMainDispatcher()
    }
}
