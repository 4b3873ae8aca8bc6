/*
 * Starts a load through CrackleRewardedInterstitialAd.loader, reading the receiver's fields at
 * call time and passing current epoch milliseconds as text as the third argument.
 */
package tech.jalvalor.core_sdk.ads

internal class LoadAndCacheAdReference(
    private val receiver: CrackleRewardedInterstitialAd
) : () -> Unit {
    override fun invoke() {
        CrackleRewardedInterstitialAd.loader.loadAd(
            receiver.appContext,
            receiver.adInfo,
            System.currentTimeMillis().toString(),
            receiver.adListener,
            receiver.rewardListener,
            receiver.bidPrice,
        )
    }
}
