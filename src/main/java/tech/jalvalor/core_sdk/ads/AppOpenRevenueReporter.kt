package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CachedAd

class AppOpenRevenueReporter(
    private val cacheAd: CachedAd
) : (Double) -> Unit {
    /**
     * Revenue is attributed to the cached ad's unit and SSP.
     */
    override fun invoke(revenue: Double) {
        AdStatsTracker.recordRevenue(revenue, cacheAd.adUnitInfo.adUnitId, cacheAd.sspName)
    }
}
