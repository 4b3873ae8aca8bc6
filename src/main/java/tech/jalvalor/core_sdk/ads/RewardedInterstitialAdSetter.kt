/*
 * Writes each delivered CachedAd into the wrapped CrackleRewardedInterstitialAd.
 * RewardedInterstitialLoadTask passes it as the function argument.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Result handler → CrackleRewardedInterstitialAd.cachedAd setter.
 */
class RewardedInterstitialAdSetter(
    private val rewardedInterstitialAd: CrackleRewardedInterstitialAd
) : (CachedAd) -> Unit {

    override fun invoke(cachedAd: CachedAd) {
        rewardedInterstitialAd.cachedAd = cachedAd
    }
}
