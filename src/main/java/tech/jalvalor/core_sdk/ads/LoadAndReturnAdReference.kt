/*
 * Forwards a request id to the receiver's loadAndReturnAd, so it works as a (String) -> Unit
 * callback.
 */
package tech.jalvalor.core_sdk.ads

internal class LoadAndReturnAdReference(
    private val receiver: CrackleRewardedInterstitialAd
) : (String) -> Unit {
    override fun invoke(requestId: String) {
        receiver.loadAndReturnAd(requestId)
    }
}
