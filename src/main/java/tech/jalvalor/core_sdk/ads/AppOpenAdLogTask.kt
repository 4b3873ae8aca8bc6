package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Records the impression of a cached app-open ad. Unit, in-house entry and SSP come from the
 * cache entry.
 */
internal class AppOpenAdLogTask(
    private val appOpenAd: CrackleAppOpenAd,
    private val adRequest: CachedAd
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(
            adUnitId = adRequest.adUnitInfo.adUnitId,
            callback = adRequest.agentInfo as? AdCallback,
            context = appOpenAd.appContext,
            sspName = adRequest.sspName
        )
    }
}
