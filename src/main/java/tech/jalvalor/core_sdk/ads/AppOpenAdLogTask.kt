package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Logs the load of a cached app-open ad. Unit, request params and placement come from the cache
 * entry.
 */
internal class AppOpenAdLogTask(
    private val appOpenAd: CrackleAppOpenAd,
    private val adRequest: CachedAd
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(
            adUnitId = adRequest.adUnit.adUnitId,
            adRequestParams = adRequest.requestParams,
            context = appOpenAd.appContext,
            placementId = adRequest.placementId
        )
    }
}
