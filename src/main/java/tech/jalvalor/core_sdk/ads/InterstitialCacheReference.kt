/*
 * Starts an interstitial load from the receiver's current context, request, listener and bid
 * price. The load is tagged with the current epoch milliseconds as a string, read at the moment of
 * invocation.
 */
package tech.jalvalor.core_sdk.ads

internal class InterstitialCacheReference(private val receiver: CrackleInterstitialAd) : () -> Unit {
    override fun invoke() {
        CrackleInterstitialAd.adHelper.loadInterstitialAd(
            receiver.context,
            receiver.adRequest,
            System.currentTimeMillis().toString(),
            receiver.listener,
            receiver.bidPrice
        )
    }
}
