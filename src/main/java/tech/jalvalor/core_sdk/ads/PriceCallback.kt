/*
 * Reports a paid price as revenue, keyed by the cached ad's ad unit id and placement id.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CacheAd

class PriceCallback(private val cacheAd: CacheAd) : (Double) -> Unit {
    override fun invoke(price: Double) {
        AdStatsTracker.recordRevenue(price, cacheAd.adUnitInfo.adUnitId, cacheAd.placementId)
    }
}
