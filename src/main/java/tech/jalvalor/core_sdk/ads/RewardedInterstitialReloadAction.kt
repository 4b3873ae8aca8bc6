package tech.jalvalor.core_sdk.ads

class RewardedInterstitialReloadAction(
    private val receiver: CrackleRewardedInterstitialAd
) : () -> Unit {
    /**
     * The listeners and the floor are read on each call, so the reload uses their current values.
     */
    override fun invoke() {
        RewardedAdLoader.loadAdWithDefaults(
            receiver.context,
            receiver.adUnit,
            adRequestId = System.currentTimeMillis().toString(),
            listener = receiver.adListener,
            rewardListener = receiver.rewardListener,
            ecpm = receiver.floorPrice
        )
    }
}
