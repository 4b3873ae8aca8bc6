/*
 * Turns the result of a cache load for one placement (a cache count and an optional ad) into
 * listener callbacks. A bid floor is derived first; a nonzero cache limit then routes to a path
 * that only notifies listeners and bumps a per-unit counter, and otherwise the ad goes to onLoaded
 * and leaves the shared cache.
 */
package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

class CacheLoadLambda(
    private val price: Double,
    private val placement: String,
    private val onComplete: () -> Unit,
    private val onNoFill: (String) -> Unit,
    private val onLoaded: (CachedAd) -> Unit,
    private val config: AdUnitInfo,
    private val listener: CrackleAdListener?,
    private val newListener: CrackleNewAdListener? = null
) : (Int, CachedAd?) -> Unit {

    override fun invoke(adCount: Int, ad: CachedAd?) {
        // This is the floor the ad's eCpm must beat. It stays 0.0 unless both config flags are set
        // and no price was passed in; for example, payload revenue 2.0 and bh 0.25 give 2.0 * 0.75
        // = 1.5.
        var expectedBid = 0.0
        if (AdCacheManager.config.g && config.bg) {
            if (price == 0.0) {
                val adConfig = AdCacheManager.session.payload
                    .firstOrNull { it.label == config.name }
                expectedBid = ((adConfig?.revenue) ?: 0.0) * (1 - config.bh)
            }
        }
        // A null ad counts as eCpm 0.0 here, so with a floor of 0.0 this path needs an ad priced
        // above zero.
        if (config.ao != 0 && expectedBid < (ad?.ad?.eCpm ?: 0.0)) {
            // At or over the cache limit the call only counts and notifies; onLoaded is not called
            // and the ad stays in cachedAds.
            if (adCount >= config.ao) {
                // A true result ends the call without any callback.
                if (AdReturnTracker.markAdReturned(placement)) return
                val name = config.name
                try {
                    val counts = FullScreenAdCache.counterMap
                    // The counter is keyed by config.name, and a failure here is logged without
                    // stopping the callbacks.
                    counts[name] = (counts[name] ?: 0) + 1
                } catch (e: Throwable) {
                    ErrorLogger.reportError(e.stackTraceToString(), "incrementCounter_EXCEPTION")
                }
                // The reported price is the publisher eCPM only when config.z is set, else 0.0.
                if (ad != null) {
                    listener?.onAdLoaded(
                        (if (AdCacheManager.config.z) BidPriceCalculator.getPublisherEcpm(ad, price) else 0.0)
                    )
                    newListener?.onAdLoaded(if (AdCacheManager.config.z) BidPriceCalculator.getPublisherEcpm(ad, price) else 0.0)
                } else {
                    listener?.onAdFailedToLoad(AdErrors.noFill)
                    newListener?.onAdFailedToLoad(AdErrors.noFill)
                    ErrorLogger.reportError(
                        "Max Cache Size = ${config.ao} & Ad Count = $adCount",
                        "NO_FILL_EXCEPTION"
                    )
                }
                return
            } else if (FullScreenAdCache.checkAndMarkReturned(placement)) {
                if (AdReturnTracker.markAdReturned(placement)) return
                val name = config.name
                try {
                    val counts = FullScreenAdCache.counterMap
                    counts[name] = (counts[name] ?: 0) + 1
                } catch (e: Throwable) {
                    ErrorLogger.reportError(e.stackTraceToString(), "incrementCounter_EXCEPTION")
                }
                if (ad != null) {
                    listener?.onAdLoaded(
                        (if (AdCacheManager.config.z) BidPriceCalculator.getPublisherEcpm(
                            ad,
                            price
                        ) else 0.0)
                    )
                    newListener?.onAdLoaded(if (AdCacheManager.config.z) BidPriceCalculator.getPublisherEcpm(ad, price) else 0.0)
                } else {
                    listener?.onAdFailedToLoad(AdErrors.noFill)
                    newListener?.onAdFailedToLoad(AdErrors.noFill)
                    ErrorLogger.reportError(
                        "Max Cache Size = ${config.ao} & Ad Count = $adCount",
                        "NO_FILL_EXCEPTION"
                    )
                }
                return
            } else onNoFill(placement)
        } else {
            if (ad != null && expectedBid < ad.ad.eCpm) {
                if (AdReturnTracker.markAdReturned(placement)) return
                onLoaded(ad)
                AdCacheManager.cachedAds.remove(ad)
                listener?.onAdLoaded((if (AdCacheManager.config.z) BidPriceCalculator.getPublisherEcpm(ad, price) else 0.0))
                newListener?.onAdLoaded(if (AdCacheManager.config.z) BidPriceCalculator.getPublisherEcpm(ad, price) else 0.0)
                // onComplete runs only after a successful hand-off, and only if AdCacheManager
                // says this unit should be cached.
                if (AdCacheManager.shouldCacheAd(config)) onComplete()
            } else onNoFill(placement)
        }
    }
}
