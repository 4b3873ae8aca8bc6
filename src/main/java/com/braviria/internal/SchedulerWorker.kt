/*
 * A daemon thread that waits on a lock condition between runs of a job, and exits on stop or
 * interrupt.
 */
package com.braviria.internal

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

/**
 * RemoteLoggerScheduler's thread: runs the job once every time unit, or sooner when signalled,
 * until stopped.
 */
internal class SchedulerWorker(private val job: Runnable, private val delayUnit: TimeUnit) :
    Thread("BraviriaLoggerThread") {

    val stopped = AtomicBoolean(false)
    val lock = ReentrantLock()
    val condition = lock.newCondition()

    init {
        isDaemon = true
    }

    override fun run() {
        while (!stopped.get()) {
            lock.lock()
            try {
                // Awaiting needs the lock held; the wait ends after one unit of delayUnit or on a
                // signal, whichever comes first.
                condition.await(1, delayUnit)
            } catch (e: InterruptedException) {
                return
            } finally {
                lock.unlock()
            }
            // Checked again after waking, so a stop that comes during the wait skips the job.
            if (!stopped.get()) job.run()
        }
    }
}
