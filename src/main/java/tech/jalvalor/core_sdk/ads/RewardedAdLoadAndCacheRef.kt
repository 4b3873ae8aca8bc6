package tech.jalvalor.core_sdk.ads

/**
 * Reference to CrackleRewardedAd.loadAndCacheAd: loads a rewarded ad with a timestamp as the ad unit ID.
 */
class RewardedAdLoadAndCacheRef(private val receiver: CrackleRewardedAd): () -> Unit {
    override fun invoke() {
        // testMode and floorPrice are read on each call, so changes made after construction apply
        // to the next load.
        RewardedAdHelper.loadAd(
            receiver.context,
            receiver.adConfig,
            System.currentTimeMillis().toString(),
            receiver.testMode.get(),
            receiver.floorPrice)
    }
}
