/*
 * Calls CrackleRewardedInterstitialAd.loader.loadAndCache with the receiver's context, adUnit and
 * floorPrice, plus a fresh string of the current epoch milliseconds.
 */
package tech.jalvalor.core_sdk.ads

/**
 * Function reference to CrackleRewardedInterstitialAd.loadAndCacheAd.
 */
class RewardedInterstitialLoadAndCacheReference(
    private val receiver: CrackleRewardedInterstitialAd
) : () -> Unit {

    override fun invoke() {
        // testMode is read through get() at invoke time, not at construction, so later toggles are
        // honoured.
        CrackleRewardedInterstitialAd.loader.loadAndCache(
            receiver.context,
            receiver.adUnit,
            System.currentTimeMillis().toString(),
            receiver.testMode.get(),
            receiver.floorPrice
        )
    }
}
