/*
 * Hands one CrackleRewardedInterstitialAd to FullScreenAdCache.loadFullScreenAd, with three
 * wrappers bound to that same ad and the given adUnitId as adRequestId.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.FullScreenAdCache

/**
 * Load task → FullScreenAdCache.loadFullScreenAd.
 */
class RewardedInterstitialLoadTask(
    private val ad: CrackleRewardedInterstitialAd,
    private val adUnitId: String
) : () -> Unit {

    override fun invoke() {
        // New wrapper instances are built on each invoke. floorPrice, adUnit and both listeners
        // are read from the ad at that moment.
        FullScreenAdCache.loadFullScreenAd(
            adFloor = ad.floorPrice,
            adRequestId = adUnitId,
            loadAndCacheAd = RewardedInterstitialReloadAction(ad),
            loadAndReturnAd = RewardedInterstitialLoadReference(ad),
            function = RewardedInterstitialAdSetter(ad),
            adUnitInfo = ad.adUnit,
            adListener = ad.adListener,
            newAdListener = ad.newAdListener
        )
    }
}
