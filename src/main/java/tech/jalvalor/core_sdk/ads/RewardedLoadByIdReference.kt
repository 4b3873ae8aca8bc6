/*
 * Forwards a single String id to the receiver's loadAndReturnAd. RewardedLoadTask passes it as
 * loadAndReturnAd.
 */
package tech.jalvalor.core_sdk.ads

/**
 * Function reference to CrackleRewardedAd.loadAndReturnAd.
 */
class RewardedLoadByIdReference(
    private val receiver: CrackleRewardedAd
) : (String) -> Unit {

    override fun invoke(adUnitId: String) {
        receiver.loadAndReturnAd(adUnitId)
    }
}
