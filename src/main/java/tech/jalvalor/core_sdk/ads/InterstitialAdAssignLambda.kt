/*
 * Stores a cached ad delivered by a callback into the interstitial ad's cachedAd.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.CachedAd

internal class InterstitialAdAssignLambda(private val ad: CrackleInterstitialAd) : (CachedAd) -> Unit {
    override fun invoke(cacheAd: CachedAd) {
        ad.cachedAd = cacheAd
    }
}
