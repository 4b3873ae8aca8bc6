/*
 * Defers an impression record until invoked, taking the ad unit id, callback and request id from
 * the cached ad and only the app context from the rewarded interstitial ad.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CacheAd

/** Records an impression for [cachedAd]. */
class TrackImpressionAction(
    private val ad: CrackleRewardedInterstitialAd,
    private val cachedAd: CacheAd
) : () -> Unit {

    override fun invoke() {
        AdStatsTracker.recordImpression(
            adUnitId = cachedAd.adUnitInfo.adUnitId,
            mediationAdInfo = cachedAd.callback,
            context = ad.appContext,
            requestId = cachedAd.requestId
        )
    }
}
