package tech.jalvalor.core_sdk.core

/**
 * Looks up a cached ad for the given ad unit that meets the floor price, format
 * requirements, and is not expired. Returns null if no suitable cached ad is found.
 */
internal object AdCacheLookup {

	fun getAdFromCacheList(
		adUnitInfo: AdUnitInfo,
		minFloorPriceAllowed: Double,
		requestedAdFormat: AdFormat2,
	): CachedAd? {
		try {
			// Leaderboard formats are matched against the format name of their base banner/unified format
			val adUnitId =
				if (adUnitInfo.formatName ==
					AdFormat2.LeB.formatName
				) {
					AdFormat2.B().formatName
				} else if (adUnitInfo.formatName ==
					AdFormat2.LeU.formatName
				) {
					AdFormat2.U().formatName
				} else {
					adUnitInfo.formatName
				}

			// The first pass only accepts ads loaded for this exact ad unit ID. The looser pass
			// below runs only if that finds nothing, so an ad for the same unit always wins over
			// one for another unit of the same format.
			var cachedAd =
				AdCacheManager.cachedAds.firstOrNull { ad ->
					val adFormat = ad.adUnitInfo.formatName

					// An ad is accepted only if it meets all of these: same format, eCPM at or
					// above the floor, not expired at this moment, and matching size. The first
					// match in cache order is returned.
					adFormat == adUnitId &&
						ad.adUnitInfo.adUnitId == adUnitInfo.adUnitId &&
						ad.ad.eCpm >= minFloorPriceAllowed &&
						ad.expiryTime > System.currentTimeMillis() &&
						isMatchingSize(ad, requestedAdFormat)
				}

			if (cachedAd == null) {
				cachedAd =
					AdCacheManager.cachedAds.firstOrNull { ad ->
						val adFormat = ad.adUnitInfo.formatName

						adFormat == adUnitId &&
							ad.ad.eCpm >= minFloorPriceAllowed &&
							ad.expiryTime > System.currentTimeMillis() &&
							isMatchingSize(ad, requestedAdFormat)
					}
			}

			return cachedAd
		} catch (e: Throwable) {
			ErrorLogger.reportError(e.stackTraceToString(), "getAdFromCacheList_EXCEPTION")
			return null
		}
	}

	fun getBannerAdFromCacheList(
		adUnitInfo: AdUnitInfo,
		minFloorPriceAllowed: Double,
		adFormat: AdFormat2,
		requestedAdFormat: AdFormat2,
	): CachedAd? {
		try {
			var cachedAd = getAdFromCacheList(adUnitInfo, minFloorPriceAllowed, requestedAdFormat)

			if (cachedAd == null) {
				// This fallback skips the size check. It compares against the caller's adFormat,
				// not the leaderboard-mapped name, and accepts only ads whose source allows normal
				// banner calls.
				cachedAd =
					AdCacheManager.cachedAds.firstOrNull { ad ->
						val isNormalBannerCallForBanner =
							isNormalBannerAdCallForBanner(
								adUnitInfo,
								ad.sspName,
							)
						val adFormatName = ad.adUnitInfo.formatName

						isNormalBannerCallForBanner &&
							adFormatName == adFormat.formatName &&
							ad.ad.eCpm >= minFloorPriceAllowed &&
							ad.expiryTime > System.currentTimeMillis()
					}
			}

			return cachedAd
		} catch (e: Throwable) {
			ErrorLogger.reportError(e.stackTraceToString(), "getBannerAdFromCacheList_EXCEPTION")
			return null
		}
	}

	fun isNormalBannerAdCallForBanner(
		adUnitInfo: AdUnitInfo,
		sspName: String,
	): Boolean {
		try {
			// The first per-SSP setting whose sspName matches decides. If there is none, the config
			// default applies. On failure it returns false.
			return adUnitInfo.sspConfigs
				.firstOrNull { it.sspName == sspName }
				?.enabled ?: AdCacheManager.config.defaultNormalBannerCall
		} catch (e: Throwable) {
			ErrorLogger.reportError(e.stackTraceToString(), "isNormalBannerAdCallForBanner_EXCEPTION")
			return false
		}
	}

	/**
	 * Checks whether a cached ad's dimensions match what was originally requested.
	 *
	 * For adaptive formats (AdaptiveBannerFormat, AdaptiveUnifiedFormat), matches by width + type.
	 * For custom-sized units (CustomBannerUnitIds, CustomUnifiedUnitIds), matches by width + height.
	 * For standard formats, always matches.
	 */
	fun isMatchingSize(
		cachedAd: CachedAd,
		requested: AdFormat2,
	): Boolean =
		when (requested) {
			is AdFormat2.AB -> {
				(cachedAd.adFormat as? AdFormat2.AB)?.let {
					// `== true` makes a non-adaptive cached format count as no match.
					it.width == requested.width && it.type == requested.type
				} == true
			}

			is AdFormat2.AU -> {
				(cachedAd.adFormat as? AdFormat2.AU)?.let {
					it.width == requested.width && it.type == requested.type
				} == true
			}

			is AdFormat2.CB -> {
				// Custom units compare the response's actual width and height, not the cached
				// format.
				cachedAd.ad.width == requested.width &&
					cachedAd.ad.height == requested.height
			}

			is AdFormat2.CU -> {
				cachedAd.ad.width == requested.width &&
					cachedAd.ad.height == requested.height
			}

			else -> {
				true
			}
		}
}
