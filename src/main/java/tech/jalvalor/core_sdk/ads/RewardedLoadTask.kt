package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdLoaderRegistry

/**
 * Load task → AdLoaderRegistry.loadAd.
 */
class RewardedLoadTask(
    private val ad: CrackleRewardedAd,
    private val adUnitId: String
) : () -> Unit {

    override fun invoke() {
        // This has the same shape as RewardedInterstitialLoadTask, but info comes from adConfig
        // and results are stored in cachedAd.
        AdLoaderRegistry.loadAd(
            floorPrice = ad.floorPrice,
            adUnitId = adUnitId,
            lambda = RewardedAdLoadAndCacheReference(ad),
            load = RewardedLoadByIdReference(ad),
            ad = RewardedAdResultSetter(ad),
            info = ad.adConfig,
            adListener = ad.adListener,
            newAdListener = ad.newAdListener
        )
    }
}
