package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CacheAd

/**
 * Forwards an SSP show-callback's price report to [AdStatsTracker.recordRevenue]
 * using the SSP and ad-unit of the cached ad being shown.
 */
internal class CachedAdPriceReporter(
    private val cacheAd: CacheAd,
) : (Double) -> Unit {
    /**
     * Records the reported price as revenue against cacheAd.b.adUnitId, with cacheAd.a passed as
     * the SSP.
     */
    override fun invoke(price: Double) {
        AdStatsTracker.recordRevenue(
            cacheAdBid = cacheAd.b.adUnitId,
            cacheAdSsp = cacheAd.a,
            revenue = price,
        )
    }
}
