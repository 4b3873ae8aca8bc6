package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.AdFormat2

/**
 * Reference to CrackleRewardedAd.loadAndCacheAd: loads a rewarded ad with a timestamp as the ad unit ID.
 */
class RewardedAdLoadAndCacheRef(private val receiver: CrackleRewardedAd): () -> Unit {
    override fun invoke() {
        // testMode and floorPrice are read on each call, so changes made after construction apply
        // to the next load.
        RewardedAdLoader.loadAd(
            receiver.context,
            receiver.adConfig,
            System.currentTimeMillis().toString(),
            receiver.testMode.get(),
            receiver.floorPrice, format = AdFormat2.R)
    }
}
