/*
 * Records an impression for a cached rewarded ad, combining the cached ad's unit id, callback and
 * placement id with the owning ad's context.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CacheAd

class RewardedAdTrackingCallback(
    private val ad: CrackleRewardedAd,
    private val cacheAd: CacheAd
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(
            cacheAd.adUnitInfo.adUnitId,
            cacheAd.callback,
            ad.context,
            cacheAd.placementId
        )
    }
}
