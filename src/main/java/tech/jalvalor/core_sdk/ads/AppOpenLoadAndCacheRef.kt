package tech.jalvalor.core_sdk.ads

/**
 * Bound reference to [CrackleAppOpenAd]'s load-and-cache step: loads a new
 * ad for the placement under a fresh request id.
 */
internal class AppOpenLoadAndCacheRef(private val receiver: CrackleAppOpenAd) : () -> Unit {
    override fun invoke() {
        // The request id is the current time in milliseconds, so two calls in the same millisecond get
        // the same id.
        AppOpenAdLoader.loadAd(
            context = receiver.appContext,
            adUnitInfo = receiver.adConfig,
            adRequestId = System.currentTimeMillis().toString(),
            isAutoShow = receiver.testAdEnabled.get(),
            lowestFloor = receiver.floorPrice,
        )
    }
}
