/*
 * Records an impression for a cached rewarded ad, using the cached unit, its SSP name and the ad's
 * context.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Fires a tracking event for a rewarded ad.
 */
class RewardedLoadLambda (
    private val ad: CrackleRewardedAd,
    private val request: CachedAd
): () -> Unit {
    override fun invoke() {
        // agentInfo is passed only if it is an AdCallback. Otherwise null is sent.
        AdStatsTracker.recordImpression(request.adUnitInfo.adUnitId,
            request.agentInfo as? AdCallback,
            ad.context,
            request.sspName)
    }
}
