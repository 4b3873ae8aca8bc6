/*
 * Enforces per-SSP load frequency caps for an ad unit. recordLoad appends the current time to a
 * shared queue keyed by ad unit id and SSP name. isFreqCapped drops entries older than the rule's
 * period, then compares the queue size with the rule's limit. An SSP with no matching rule is
 * never capped.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

object SspFreqCap {

    /** Map of adUnit + sspName to queue of load timestamps, in ms */
    val loadTimestamps = ConcurrentHashMap<String, ConcurrentLinkedQueue<Long>>()

    fun isFreqCapped(adUnitInfo: AdUnitInfo, sspName: String): Boolean {
        return try {
            val rule = adUnitInfo.sspNameList.rules.firstOrNull {
                it.sspName == sspName
            } ?: return false
            // A limit of zero caps the SSP even before any load is recorded.
            if (rule.limit == 0) return true
            val key = "${adUnitInfo.adUnitId}-$sspName"
            val sspLoadTimestamps = loadTimestamps[key] ?: return false
            // Example: with periodSec 60 only loads from the last 60,000 ms remain, so limit 3
            // with three such loads is capped.
            val expiredTimeMs = System.currentTimeMillis() - (rule.periodSec * 1000L)
            sspLoadTimestamps.removeAll(ExpiredLoadFilter(expiredTimeMs))
            sspLoadTimestamps.size >= rule.limit
        } catch (ex: Throwable) {
            ErrorLogger.reportError(
                ex.stackTraceToString(),
                "SSP_IS_FREQ_CAP_EXCEPTION"
            )
            // On failure the SSP is treated as capped.
            true
        }
    }

    fun recordLoad(adUnitInfo: AdUnitInfo, sspName: String) {
        try {
            val rule = adUnitInfo.sspNameList.rules.firstOrNull {
                // A load is recorded only under a rule whose limit and period are both
                // non-negative.
                it.sspName == sspName && it.limit >= 0 && it.periodSec >= 0
            }
            if (rule != null) {
                val key = "${adUnitInfo.adUnitId}-$sspName"
                loadTimestamps.getOrPut(key) { ConcurrentLinkedQueue() }
                    .add(System.currentTimeMillis())
            }
        } catch (ex: Throwable) {
            ErrorLogger.reportError(
                ex.stackTraceToString(),
                "SSP_UPDATE_LOAD_FREQ_CAP_EXCEPTION"
            )
        }
    }
}
