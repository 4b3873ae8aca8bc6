package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CacheAd

class InterstitialRevenueAction(private val request: CacheAd) : (Number) -> Unit {
    override fun invoke(it: Number) {
        // Any Number is widened to Double before recording, e.g. Int 3 becomes 3.0.
        AdStatsTracker.recordRevenue(it.toDouble(), request.adUnitInfo.adUnitId, request.sspName)
    }
}
