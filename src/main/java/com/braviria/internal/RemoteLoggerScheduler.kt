package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.Closeable
import java.util.concurrent.TimeUnit

/**
 * A scheduler running [job] on a single **detached thread**.
 */
internal class RemoteLoggerScheduler(private val job: Runnable, private val delayUnit: TimeUnit): Closeable {

    /**
     * Volatile so the unlocked fast-path check in ensureStarted sees a worker published by another
     * thread.
     */
    @Volatile
    private var worker: SchedulerWorker? = null

    /**
     * Signal job thread to **schedule**.
     */
    fun signal() {
        worker?.run {
            // No signal is sent once stop() has marked the worker stopped.
            if (!stopped.get()) {
                try {
                    lock.lock()
                    condition.signal()
                    lock.unlock()
                } catch (t: Exception) {
                    Logger.Tag.CORE.log(t, JobThreadSignalErrorMessage)
                }
            }
        }
    }

    /**
     * Start thread **if not started** yet.
     */
    fun ensureStarted() {
        // Double-checked start: the second check inside the lock keeps concurrent callers from
        // starting two workers.
        if (worker != null) return

        synchronized(this) {
            if (worker == null) worker = SchedulerWorker(job, delayUnit).apply(SchedulerWorker::start)
        }
    }

    /**
     * Shutdown thread if it was **started**.
     *
     * Signal thread to shutdown in case if it was waiting.
     */
    @Synchronized
    fun stop() {
        worker?.run {
            stopped.set(true)

            try {
                lock.lock()
                condition.signal()
                lock.unlock()
            } catch (t: Exception) {
                Logger.Tag.CORE.log(t, ThreadStopErrorMessage)
            }
        }
        // Cleared so a later ensureStarted() creates and starts a fresh worker.
        worker = null
    }

    /**
     * @see [stop]
     */
    override fun close() = stop()
}
