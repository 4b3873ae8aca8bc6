/*
 * Starts a rewarded ad load from a CrackleRewardedAd's properties as read when invoke runs, with a
 * fresh millisecond timestamp as the third argument.
 */
package tech.jalvalor.core_sdk.ads

/**
 * Function reference to CrackleRewardedAd's loadAndCacheAd.
 */
class RewardedAdLoadFunction(private val receiver: CrackleRewardedAd) : () -> Unit {
    override fun invoke() {
        RewardedAdLoader.loadRewardedAd(
            receiver.context,
            receiver.adRequest,
            System.currentTimeMillis().toString(),
            receiver.listener,
            receiver.rewardListener,
            receiver.bidPrice,
        )
    }
}
