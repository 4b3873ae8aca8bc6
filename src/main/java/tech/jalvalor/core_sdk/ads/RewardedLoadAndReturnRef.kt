package tech.jalvalor.core_sdk.ads

/**
 * Passes the received string unchanged to the receiver's requestWaterfall.
 */
internal class RewardedLoadAndReturnRef(private val receiver: CrackleRewardedAd) : ((String) -> Unit) {
    override fun invoke(it: String) {
        receiver.requestWaterfall(it)
    }
}
