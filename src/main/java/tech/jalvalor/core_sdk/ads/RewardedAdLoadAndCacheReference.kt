/*
 * Calls CrackleRewardedAd.rewardedAdHelper.loadAndCache with the receiver's current fields and a
 * fresh string of the current epoch milliseconds.
 */
package tech.jalvalor.core_sdk.ads

/**
 * Function reference to CrackleRewardedAd.loadAndCacheAd.
 */
class RewardedAdLoadAndCacheReference(
    private val receiver: CrackleRewardedAd
) : () -> Unit {

    override fun invoke() {
        // testMode is read via get() on each call, so changes made after construction take effect.
        CrackleRewardedAd.rewardedAdHelper.loadAndCache(
            receiver.context,
            receiver.adConfig,
            System.currentTimeMillis().toString(),
            receiver.testMode.get(),
            receiver.floorPrice
        )
    }
}
