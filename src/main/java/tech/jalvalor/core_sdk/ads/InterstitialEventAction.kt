package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CacheAd

class InterstitialEventAction(
    private val ad: CrackleInterstitialAd,
    private val request: CacheAd
) : () -> Unit {
    override fun invoke() {
        // The impression is keyed by the cached entry's SSP and uses the ad's context.
        AdStatsTracker.recordImpression(
            request.adUnitInfo.adUnitId, request.callback, ad.context,
            request.sspName
        )
    }
}
