/*
 * Tracks no-fill counts per SSP and per ad unit, but only for ad units with a nonzero cp whose SSP
 * is listed in SspConfig.cappedSsps; for every other pair, isNoFill reports false. incrementCount
 * adds one, clearCount removes the entry (scheduleClear runs it on a background task), and
 * isNoFill compares the count with cp. Each method reports exceptions to ErrorLogger under its own
 * tag and swallows them.
 */
package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap

object NoFillCounter {

    // no-fill counts keyed by SSP name, then by ad unit
    val counts = ConcurrentHashMap<String, ConcurrentHashMap<String, Int>>()

    fun scheduleClear(adUnitInfo: AdUnitInfo, sspName: String) {
        TaskRunner.runBackgroundTask { clearCount(adUnitInfo, sspName) }
    }

    fun clearCount(adUnitInfo: AdUnitInfo, sspName: String) {
        try {
            if (adUnitInfo.cp != 0 && (sspName in SspConfig.cappedSsps)) {
                counts[sspName]?.remove(adUnitInfo.adUnitId)
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CLEAR_NO_FILL_EXCEPTION")
        }
    }

    fun incrementCount(adUnitInfo: AdUnitInfo, sspName: String) {
        try {
            if (adUnitInfo.cp != 0 && (sspName in SspConfig.cappedSsps)) {
                val map = counts.getOrPut(sspName) { ConcurrentHashMap() }
                // merge either creates the entry at 1 or adds 1, in one map operation.
                map.merge(adUnitInfo.adUnitId, 1) { old, inc -> old + inc }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "INCREMENT_NO_FILL_EXCEPTION")
        }
    }

    // Returns true when the ad unit should be skipped for this SSP; the stored count is reset as a side effect.
    fun isNoFill(adUnitInfo: AdUnitInfo, sspName: String): Boolean {
        try {
            if (adUnitInfo.cp != 0 && (sspName in SspConfig.cappedSsps)) {
                val map = counts[sspName] ?: return false
                val count = map[adUnitInfo.adUnitId] ?: return false
                if (count == 0) {
                    return false
                }
                // Positive cp: with cp = 3, the third no-fill returns true and resets the count to
                // 0.
                if (count >= adUnitInfo.cp && adUnitInfo.cp > -1) {
                    map[adUnitInfo.adUnitId] = 0
                } else if (count > adUnitInfo.cp && adUnitInfo.cp <= -1) {
                    if (count > 0) {
                        map[adUnitInfo.adUnitId] = -1
                    } else {
                        map[adUnitInfo.adUnitId] = (map[adUnitInfo.adUnitId] ?: 0) - 1
                    }
                } else {
                    if (count == adUnitInfo.cp && adUnitInfo.cp <= -1) {
                        map[adUnitInfo.adUnitId] = 0
                    }
                    return false
                }
                return true
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "IS_NO_FILL_EXCEPTION")
        }
        return false
    }
}
