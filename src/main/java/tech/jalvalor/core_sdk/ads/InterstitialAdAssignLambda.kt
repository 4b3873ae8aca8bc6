package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.CacheAd

internal class InterstitialAdAssignLambda(private val ad: CrackleInterstitialAd) : (CacheAd) -> Unit {
    override fun invoke(cacheAd: CacheAd) {
        // Stores the cached ad on the wrapper, replacing any value already there.
        ad.loadedAd = cacheAd
    }
}
