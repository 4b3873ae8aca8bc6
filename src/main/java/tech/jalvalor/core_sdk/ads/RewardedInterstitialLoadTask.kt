package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdLoaderRegistry

/**
 * Load task → AdLoaderRegistry.loadAd.
 */
class RewardedInterstitialLoadTask(
    private val ad: CrackleRewardedInterstitialAd,
    private val adUnitId: String
) : () -> Unit {

    override fun invoke() {
        // New wrapper objects are built on each invoke, all bound to the same ad. floorPrice and
        // both listeners are read at call time.
        AdLoaderRegistry.loadAd(
            floorPrice = ad.floorPrice,
            adUnitId = adUnitId,
            lambda = RewardedInterstitialReloadAction(ad),
            load = RewardedInterstitialLoadReference(ad),
            ad = RewardedInterstitialAdSetter(ad),
            info = ad.adUnit,
            adListener = ad.adListener,
            newAdListener = ad.newAdListener
        )
    }
}
