package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Forwards an SSP show-callback's price report to [AdStatsTracker.recordRevenue]
 * using the SSP and ad-unit of the cached ad being shown.
 */
internal class CachedAdPriceReporter(
    private val cacheAd: CachedAd,
) : (Double) -> Unit {
    /**
     * Records the reported price as revenue against cacheAd.b.adUnitId, with cacheAd.a passed as
     * the SSP.
     */
    override fun invoke(price: Double) {
        AdStatsTracker.recordRevenue(
            adUnitId = cacheAd.adUnitInfo.adUnitId,
            sspName = cacheAd.sspName,
            revenue = price,
        )
    }
}
