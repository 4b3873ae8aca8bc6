/*
 * Hands one CrackleRewardedAd to FullScreenAdCache.loadFullScreenAd, with three wrappers bound to
 * that same ad and the given adUnitId as adRequestId.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.FullScreenAdCache

/**
 * Load task → FullScreenAdCache.loadFullScreenAd.
 */
class RewardedLoadTask(
    private val ad: CrackleRewardedAd,
    private val adUnitId: String
) : () -> Unit {

    override fun invoke() {
        // Wrappers are created fresh per invoke. floorPrice, adConfig and both listeners are read
        // from the ad at call time.
        FullScreenAdCache.loadFullScreenAd(
            adFloor = ad.floorPrice,
            adRequestId = adUnitId,
            loadAndCacheAd = RewardedAdLoadAndCacheReference(ad),
            loadAndReturnAd = RewardedLoadByIdReference(ad),
            function = RewardedAdResultSetter(ad),
            adUnitInfo = ad.adConfig,
            adListener = ad.adListener,
            newAdListener = ad.newAdListener
        )
    }
}
