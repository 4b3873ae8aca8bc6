package tech.jalvalor.core_sdk.ads

/**
 * Bound reference to [CrackleInterstitialAd]'s load-and-cache step: loads a
 * new ad for the placement under a fresh request id.
 */
internal class InterstitialLoadAndCacheRef(private val receiver: CrackleInterstitialAd) : () -> Unit {
    override fun invoke() {
        // adUnitId is the current millisecond time. shouldShowAd takes testMode's value at the
        // moment of the call.
        InterstitialAdLoader.loadAd(
            context = receiver.context,
            adConfig = receiver.adConfig,
            adUnitId = System.currentTimeMillis().toString(),
            shouldShowAd = receiver.testMode.get(),
            floorPrice = receiver.floorPrice,
        )
    }
}
