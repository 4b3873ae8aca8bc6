/*
 * Keeps a counter of parallel full-screen ads for each request, in a shared map keyed by the
 * request id parsed as a Long. Callers increment, read or remove a counter by its id string; ids
 * that are not numeric are ignored and read as zero. Each read also starts a background sweep that
 * treats every key as a millisecond timestamp and drops entries older than the configured removal
 * window.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

abstract class ParallelAdCounter {
    companion object {
        /**
         * Shared by all callers through the companion object; the AtomicInteger values let several
         * threads increment the same counter without losing updates.
         */
        val parallelCounters = ConcurrentHashMap<Long, AtomicInteger>()

        // Public functions to access the map
        fun incrementParallelCount(adRequestId: String) {
            runCatching {
                // The first increment for an id creates its counter at 0 and raises it to 1.
                adRequestId.toLongOrNull()?.let { id ->
                    parallelCounters.getOrPut(id) { AtomicInteger(0) }.incrementAndGet()
                }
            }.onFailure { ex ->
                ErrorLogger.reportError(ex.stackTraceToString(), "INC_FULL_SCREEN_PARALLEL_EXCEPTION")
            }
        }

        fun removeParallelCount(adRequestId: String) {
            runCatching {
                // Removes the whole counter rather than decrementing it.
                adRequestId.toLongOrNull()?.let { id ->
                    parallelCounters.remove(id)
                }
            }.onFailure { ex ->
                ErrorLogger.reportError(
                    ex.stackTraceToString(),
                    "REMOVE_FULL_SCREEN_PARALLEL_EXCEPTION"
                )
            }
        }

        fun getParallelCount(adRequestId: String): Int {
            // The sweep runs asynchronously, so the value returned here may still include an entry
            // that is about to expire.
            TaskRunner.runBackgroundTask { clearExpiredCounters() }
            return runCatching {
                adRequestId.toLongOrNull()?.let { id ->
                    parallelCounters[id]?.get() ?: 0
                } ?: 0
            }.onFailure { ex ->
                ErrorLogger.reportError(
                    ex.stackTraceToString(),
                    "GET_FULL_SCREEN_PARALLEL_EXCEPTION"
                )
            }.getOrElse {
                // A missing counter, a non-numeric id or a failed lookup all read as 0.
                0
            }
        }

        fun clearExpiredCounters() {
            runCatching {
                // The window is threeHAdsRemovalTime minutes: a value of 180 removes every key
                // below the current time minus 10,800,000 ms.
                val threeHoursAgo = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(AdCacheManager.config.threeHAdsRemovalTime.toLong())
                parallelCounters.entries.removeAll { (key, _) ->
                    key < threeHoursAgo
                }
            }.onFailure { ex ->
                ErrorLogger.reportError(
                    ex.stackTraceToString(),
                    "CLEAR_FULL_SCREEN_EXCEPTION"
                )
            }
        }
    }
}
