package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Records the impression of a cached interstitial. Unit, in-house entry and SSP come from the
 * cache entry.
 */
internal class InterstitialAdLogTask(
    private val interstitialAd: CrackleInterstitialAd,
    private val adRequest: CachedAd
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(
            adUnitId = adRequest.adUnitInfo.adUnitId,
            callback = adRequest.agentInfo as? AdCallback,
            context = interstitialAd.context,
            sspName = adRequest.sspName
        )
    }
}
