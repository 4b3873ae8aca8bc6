package tech.jalvalor.core_sdk.ads

/**
 * Bound reference to [CrackleInterstitialAd]'s load-and-cache step: loads a
 * new ad for the placement under a fresh request id.
 */
internal class InterstitialLoadAndCacheRef(private val receiver: CrackleInterstitialAd) : () -> Unit {
    override fun invoke() {
        // The request id is the current millisecond time; the unit, listener and floor are read
        // at the moment of the call.
        CrackleInterstitialAd.adHelper.loadAd(
            context = receiver.context,
            adUnitInfo = receiver.adConfig,
            adRequestId = System.currentTimeMillis().toString(),
            crackleAdListener = receiver.adListener,
            bidFloor = receiver.floorPrice,
        )
    }
}
