package tech.jalvalor.core_sdk.ads

internal class RewardedInterstitialLoadReference(
    private val instance: CrackleRewardedInterstitialAd
) : (String) -> Unit {
    /**
     * Forwards the string unchanged to requestAd on the captured instance.
     */
    override fun invoke(requestId: String) {
        instance.requestAd(requestId)
    }
}
