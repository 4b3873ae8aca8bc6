/*
 * Records an impression for a cached app-open entry, taking the ad unit, callback and id from the
 * CacheAd and the Context from appOpenAd at invoke time.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.CacheAd

class AppOpenEventAction(
    private val appOpenAd: CrackleAppOpenAd,
    private val request: CacheAd
) : () -> Unit {
    override fun invoke() {
        AdStatsTracker.recordImpression(
            request.adUnitInfo.adUnitId, request.callback, appOpenAd.context,
            request.id
        )
    }
}
