package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdImpressionTracker
import tech.jalvalor.core_sdk.core.CachedAd

class InterstitialRevenueReporter(
    private val cacheAd: CachedAd
) : (Double) -> Unit {
    /**
     * Revenue is attributed to the cached ad's SSP id and placement.
     */
    override fun invoke(revenue: Double) {
        AdImpressionTracker.trackRevenue(revenue, cacheAd.adUnitInfo.sspId, cacheAd.placement)
    }
}
