package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.CacheAd

internal class AppOpenAdAssignLambda(private val ad: CrackleAppOpenAd) : (CacheAd) -> Unit {
    override fun invoke(cacheAd: CacheAd) {
        // Stores the cached ad on the app-open ad, replacing any earlier value.
        ad.ad = cacheAd
    }
}
