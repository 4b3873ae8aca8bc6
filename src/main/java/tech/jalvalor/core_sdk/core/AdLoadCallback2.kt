/*
 * Handles the result of an ad load. The status argument is ignored. With no ad, it calls onError
 * with the placement name. With an ad, it acts only if the placement has not been returned yet.
 */
package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

internal class AdLoadCallback2(
	val minEcpm: Double,
	val placementName: String,
	val onNoAd: () -> Unit,
	val onCacheHit: (cachedAd: CachedAd) -> Unit,
	val onError: (adTag: String) -> Unit,
	val adUnitInfo: AdUnitInfo,
	val adListener: CrackleAdListener?,
	val newAdListener: CrackleNewAdListener?,
) : (Int, CachedAd?) -> Unit {
	override fun invoke(
		status: Int,
		any: CachedAd?,
	) {
		val cachedAd = any
		if (cachedAd != null) {
			if (
				!AdReturnTracker.isAdReturned(
					placementName,
				)
			) {
				onCacheHit(cachedAd)

				// The ad is taken out of the cache once handed over, so it cannot be handed out
				// again.
				AppSettings.cachedAds.remove(cachedAd)

				// Both listeners get the publisher eCPM, but only when bidding is enabled;
				// otherwise they get 0.0.
				adListener?.onAdLoaded(
					if (AppSettings.config.biddingEnabled) {
						BidPriceCalculator.getPublisherEcpm(
							cachedAd,
							minEcpm,
						)
					} else {
						0.0
					},
				)
				newAdListener?.onAdLoaded(
					if (AppSettings.config.biddingEnabled) {
						BidPriceCalculator.getPublisherEcpm(
							cachedAd,
							minEcpm,
						)
					} else {
						0.0
					},
				)

				// After the hit, onNoAd runs if the unit still needs filling.
				if (AppSettings.isFillNeeded(
						adUnitInfo,
						false,
					)
				) {
					onNoAd()
				}
			}
		} else {
			onError(placementName)
		}
	}
}
