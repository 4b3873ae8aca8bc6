/*
 * Records revenue for a cached rewarded ad from a price callback.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Reports the given price for a rewarded ad.
 */
class RewardedPriceReportLambda(private val request: CachedAd): (Any?) -> Unit {
    override fun invoke(priceOrResponse: Any?) {
        // Any Number is widened to Double, so Int 2 becomes 2.0. Null or a non-number throws.
        val price = (priceOrResponse as Number).toDouble()
        AdStatsTracker.recordRevenue(price, request.adUnitInfo.adUnitId, request.sspName)
    }
}
