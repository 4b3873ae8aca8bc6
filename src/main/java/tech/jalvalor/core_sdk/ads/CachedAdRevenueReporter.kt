package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Reports a revenue value for a cached ad, using its own ad unit and SSP name.
 */
internal class CachedAdRevenueReporter(private val cachedAd: CachedAd) : (Double) -> Unit {
    /**
     * Takes the ad unit id and SSP name from the cached ad itself, not from the caller.
     */
    override fun invoke(revenue: Double) {
        AdStatsTracker.recordRevenue(
            revenue = revenue,
            adUnitId = cachedAd.adUnitInfo.adUnitId,
            sspName = cachedAd.sspName,
        )
    }
}
