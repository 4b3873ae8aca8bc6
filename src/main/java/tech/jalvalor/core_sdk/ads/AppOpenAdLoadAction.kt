package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.FullScreenAdCache

/**
 * Reads bidPrice, adConfig and the listeners from appOpenAd at invoke time, not when this object
 * is built.
 */
class AppOpenAdLoadAction(private val appOpenAd: CrackleAppOpenAd, private val adUnitId: String) : () -> Unit {
    override fun invoke() {
        // The third step stores whatever ad it is handed into appOpenAd.cachedAd.
        FullScreenAdCache.loadFullScreenAd(
            appOpenAd.bidPrice,
            adUnitId,
            AppOpenLoadAndCacheRef(appOpenAd),
            AppOpenLoadReference(appOpenAd),
            AppOpenAdAssignLambda(appOpenAd),
            appOpenAd.adConfig,
            appOpenAd.adListener,
            appOpenAd.newAdListener
        )
    }
}
