/*
 * Stores the set of rate values seen for each ad format. addRate creates a format's set on first
 * use, and hasRate looks up rate minus 0.01 by exact Double equality.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

internal object MediationRateStore {
    val rateMap =
        ConcurrentHashMap<String, CopyOnWriteArraySet<Double>>()

    fun addRate(adFormat: String, rate: Double) {
        try {
            rateMap.getOrPut(adFormat) { CopyOnWriteArraySet() }.add(rate)
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "ADD_MEDIATION_RATE_EXCEPTION")
        }
    }

    fun hasRate(adFormat: String, rate: Double): Boolean {
        return try {
            // An unknown format yields null here, which is not true, so the result is false.
            rateMap[adFormat]?.contains(rate - 0.01) == true
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CHECK_MEDIATION_RATE_EXCEPTION")
            false
        }
    }
}
