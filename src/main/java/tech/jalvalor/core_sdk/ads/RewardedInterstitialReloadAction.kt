package tech.jalvalor.core_sdk.ads

class RewardedInterstitialReloadAction(
    private val receiver: CrackleRewardedInterstitialAd
) : () -> Unit {
    /**
     * testMode is read on each call, so the reload uses its current value.
     */
    override fun invoke() {
        CrackleRewardedInterstitialAd.loader.loadAd(
            receiver.context,
            receiver.adUnit,
            cacheKey = System.currentTimeMillis().toString(),
            isTest = receiver.testMode.get(),
            floorPrice = receiver.floorPrice
        )
    }
}
