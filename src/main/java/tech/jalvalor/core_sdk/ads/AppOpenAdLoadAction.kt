package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.FullScreenAdCache

/**
 * Reads bidPrice, adRequest and listener from appOpenAd at invoke time, not when this object is
 * built.
 */
class AppOpenAdLoadAction(private val appOpenAd: CrackleAppOpenAd, private val adUnitId: String) : () -> Unit {
    override fun invoke() {
        // The third lambda stores whatever ad it is handed into appOpenAd.adToAssign.
        FullScreenAdCache.loadFullScreenAd(
            appOpenAd.bidPrice,
            adUnitId,
            { appOpenAd.loadAndCacheAd() },
            { appOpenAd.loadFreshAd() },
            { appOpenAd.adToAssign = it },
            appOpenAd.adRequest,
            appOpenAd.listener
        )
    }
}
