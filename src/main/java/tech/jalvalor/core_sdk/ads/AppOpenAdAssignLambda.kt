/*
 * Stores a cached ad delivered by a callback into the app-open ad's cachedAd.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.CachedAd

internal class AppOpenAdAssignLambda(private val ad: CrackleAppOpenAd) : (CachedAd) -> Unit {
    override fun invoke(cacheAd: CachedAd) {
        ad.cachedAd = cacheAd
    }
}
