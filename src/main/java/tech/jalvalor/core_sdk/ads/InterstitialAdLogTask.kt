package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Logs the load of a cached interstitial. Unit, request params and placement come from the cache
 * entry.
 */
internal class InterstitialAdLogTask(
    private val interstitialAd: CrackleInterstitialAd,
    private val adRequest: CachedAd
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(
            adUnitId = adRequest.adUnit.adUnitId,
            adRequestParams = adRequest.requestParams,
            context = interstitialAd.context,
            placementId = adRequest.placementId
        )
    }
}
