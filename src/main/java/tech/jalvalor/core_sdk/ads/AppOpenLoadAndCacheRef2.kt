/*
 * Starts an app-open load from the receiver's current context, request, listener and bid price,
 * passing the current time in milliseconds as a string.
 */
package tech.jalvalor.core_sdk.ads

class AppOpenLoadAndCacheRef2(private val receiver: CrackleAppOpenAd) : () -> Unit {
    override fun invoke() {
        CrackleAppOpenAd.AppOpenAdLoader.loadAd(
            receiver.context, receiver.adRequest, System.currentTimeMillis().toString(),
            receiver.listener, receiver.bidPrice
        )
    }
}
