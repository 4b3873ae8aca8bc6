/*
 * Starts a new rewarded interstitial load from the receiver's fields. The request id is the
 * current time in milliseconds, so a new id is made on each call.
 */
package tech.jalvalor.core_sdk.ads

internal class RewardedInterstitialCacheRef(private val receiver: CrackleRewardedInterstitialAd) : () -> Unit {
    override fun invoke() {
        RewardedAdLoader.loadAdWithDefaults(
            context = receiver.appContext,
            adUnitInfo = receiver.adInfo,
            requestId = System.currentTimeMillis().toString(),
            adListener = receiver.adListener,
            rewardListener = receiver.rewardListener,
            bidPrice = receiver.bidPrice
        )
    }
}
