/*
 * Keeps a counter per request in a shared concurrent map keyed by the request id parsed as a Long.
 * Ids that don't parse are ignored on write and read as 0. Each read schedules clear as a
 * background task, which drops entries whose key is at or below now minus the configured TTL, so
 * keys are compared as epoch milliseconds. Every method reports its exceptions to ErrorLogger
 * instead of throwing.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object ParallelRequestCounter {
    val errorCounterMap = ConcurrentHashMap<Long, AtomicInteger>()

    fun fullScreenAdParallelRequestCount(adRequestId: String): Int {
        // Cleanup runs in the background, so this read may still return a counter that is about to
        // expire.
        TaskRunner.runBackgroundTask(::clear)
        return try {
            val id = adRequestId.toLongOrNull()
            if (id != null) {
                val counter = errorCounterMap[id]
                if (counter != null) {
                    return counter.get()
                }
            }
            0
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "GET_FULL_SCREEN_PARALLEL_EXCEPTION")
            0
        }
    }

    fun clear() {
        try {
            // Entries whose id is older than the configured number of minutes are dropped
            val threshold = System.currentTimeMillis() -
                TimeUnit.MINUTES.toMillis(SdkSettings.remoteConfig.parallelCounterTtlMinutes)
            errorCounterMap.entries.removeAll(StaleEntryPredicate(threshold))
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CLEAR_FULL_SCREEN_EXCEPTION")
        }
    }

    fun increment(adRequestId: String) {
        try {
            val id = adRequestId.toLongOrNull() ?: return
            errorCounterMap.getOrPut(id) { AtomicInteger(0) }.incrementAndGet()
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "INC_FULL_SCREEN_PARALLEL_EXCEPTION")
        }
    }

    fun remove(adRequestId: String) {
        try {
            val id = adRequestId.toLongOrNull() ?: return
            errorCounterMap.remove(id)
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "REMOVE_FULL_SCREEN_PARALLEL_EXCEPTION")
        }
    }
}
