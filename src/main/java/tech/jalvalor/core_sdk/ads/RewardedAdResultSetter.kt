/*
 * Stores a delivered CachedAd on the CrackleRewardedAd given at construction, replacing any
 * earlier value.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.CachedAd

/**
 * Result handler → CrackleRewardedAd.cachedAd setter.
 */
class RewardedAdResultSetter(
    private val rewardedAd: CrackleRewardedAd
) : (CachedAd) -> Unit {

    override fun invoke(cachedAd: CachedAd) {
        rewardedAd.cachedAd = cachedAd
    }
}
