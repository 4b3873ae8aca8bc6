/*
 * Stores the delivered CacheAd into owner.cachedAd, replacing any ad held there before.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.CacheAd

internal class RewardedAdAssignAction(
    private val owner: CrackleRewardedInterstitialAd
) : (CacheAd) -> Unit {
    override fun invoke(loadedAd: CacheAd) {
        owner.cachedAd = loadedAd
    }
}
