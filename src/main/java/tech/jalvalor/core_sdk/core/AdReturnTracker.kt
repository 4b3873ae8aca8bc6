package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object AdReturnTracker {

    // Thread-safe storage for returned ad request IDs.
    val adReturnedIdMap: ConcurrentHashMap<Long, Boolean> = ConcurrentHashMap()

    /**
     * Schedules the cleanup task to run in the background.
     */
    fun scheduleCleanup() {
        // The cleanup runs on a background task, so it may not have finished before the caller's
        // lookup below runs.
        TaskRunner.runBackgroundTask(::removeExpiredEntries)
    }

    /**
     * Returns true only when the ID was already recorded; the first call for an ID records it and
     * returns false. IDs that don't parse as a Long are never stored and always return false.
     */
    fun markAdReturned(adRequestId: String): Boolean {
        scheduleCleanup()
        return try {
            val idLong = adRequestId.toLongOrNull()
            if (idLong != null) {
                val existed = adReturnedIdMap.putIfAbsent(idLong, true) != null
                existed  // return true if it already existed
            } else {
                false
            }
        } catch (e: Throwable) {
            // Any failure is reported and treated as "not yet returned".
            ErrorLogger.reportError(e.stackTraceToString(), "GET_AND_SET IS_AD_RETURNED_EXCEPTION")
            false
        }
    }

    /**
     * Removes entries from the map that have exceeded their expiration time.
     * This is called internally to keep the map from growing indefinitely.
     */
    fun removeExpiredEntries() {
        try {
            val currentTime = System.currentTimeMillis()
            // For example, expiryMinutes = 30 gives 1,800,000 ms.
            val expiryInMillis =
                TimeUnit.MINUTES.toMillis(AdCacheManager.config.expiryMinutes.toLong())
            // The map key is compared as a millisecond timestamp: entries whose key lies more than
            // expiryInMillis before now are dropped.
            adReturnedIdMap.entries.removeAll { (timestamp, _) ->
                currentTime - timestamp > expiryInMillis
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CLEAR_AD_RETURNED_EXCEPTION")
        }
    }

    /**
     * Checks if an ad request ID has been marked as returned, scheduling a cleanup first.
     *
     * @param adRequestId The string representation of the ad request ID to check.
     * @return `true` if the ID is in the map, `false` otherwise.
     */
    fun isAdReturned(adRequestId: String): Boolean {
        // Clean up old entries every time we check
        scheduleCleanup()
        return try {
            // Non-numeric IDs can never be in the map, so they always report false.
            val idLong = adRequestId.toLongOrNull()
            if (idLong != null && adReturnedIdMap.containsKey(idLong)){
                true
            } else {
                false
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "IS_AD_RETURNED_EXCEPTION")
            false
        }
    }
}
