/*
 * Keeps load times in memory for each pair of ad unit and SSP, and decides from them whether the
 * SSP is capped. recordLoad appends the current time to a queue keyed by ad unit id and SSP name.
 * isFreqCapped prunes that same queue to the configured window and compares its size with the
 * config. Errors in either method are reported, not thrown.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

internal object FreqCapTracker {
    private val loadTimestamps =
        ConcurrentHashMap<String, ConcurrentLinkedQueue<Long>>()

    fun isFreqCapped(sspName: String, adUnitInfo: AdUnitInfo): Boolean = try {
        val sspConfig =
            adUnitInfo.sspConfigs.backing.firstOrNull { it.name == sspName } ?: return false
        // A zero value caps the SSP outright, whether or not any loads were recorded.
        if (sspConfig.minDurationMs == 0) {
            true
        } else {
            val key = "${adUnitInfo.adUnitId}-$sspName"
            val timestamps = loadTimestamps[key] ?: return false
            // Only loads inside the configured window (given in seconds) count towards the cap
            val cutoff = System.currentTimeMillis() - sspConfig.maxDurationMs * 1000L
            timestamps.removeAll { it < cutoff }
            // E.g. with maxDurationMs 60 and minDurationMs 3, three loads within the last 60,000
            // ms mean capped.
            timestamps.size >= sspConfig.minDurationMs
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "SSP_IS_FREQ_CAP_EXCEPTION")
        // Any failure is treated as capped.
        true
    }

    fun recordLoad(sspName: String, adUnitInfo: AdUnitInfo) {
        try {
            val configs = adUnitInfo.sspConfigs
            if (configs.backing.isNotEmpty()) {
                val sspConfig = configs.backing.firstOrNull {
                    it.name == sspName && it.minDurationMs >= 0 && it.maxDurationMs >= 0
                }
                if (sspConfig != null) {
                    val key = "${adUnitInfo.adUnitId}-$sspName"
                    // Kotlin's getOrPut on a ConcurrentMap goes through putIfAbsent, so threads
                    // racing on the first load for a key end up sharing one queue.
                    val timestamps = loadTimestamps.getOrPut(key) { ConcurrentLinkedQueue() }
                    timestamps.add(System.currentTimeMillis())
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "SSP_UPDATE_LOAD_FREQ_CAP_EXCEPTION")
        }
    }
}
