/*
 * Records per-ad-unit win and loss results in the session payload held by AdCacheManager, using
 * one AdMetricsSnapshot per ad unit name. A loss either appends the returned cached ad to
 * AdCacheManager.cachedAds and re-sorts that list by eCPM, or decrements the FullScreenAdCache
 * counter when no ad is given. A loss with a non-zero price also updates loss metrics. Wins add
 * publisher revenue only when a cached ad is supplied. Both methods catch every Throwable and
 * report it, so callers never see a failure.
 */
package tech.jalvalor.core_sdk.core

object NoticeSender {
    @JvmStatic
    fun sendLossNotice(
        adFormat: AdFormat2,
        adUnitId: String,
        winPrice: Double,
        cacheAd: CachedAd?
    ) {
        try {
            // Resolved before branching because the name keys both the counter and the metrics
            // lookup; a throw here ends the call through the catch below.
            val adUnitInfo = AdCacheManager.getAdUnitInfoForFormat(adFormat, adUnitId)

            if (cacheAd != null) {
                val sorted: MutableList<CachedAd> = AdCacheManager.cachedAds
                sorted.add(cacheAd)
                // The appended ad may be out of eCPM order, so the shared list is re-sorted; a
                // single element needs no reordering.
                if (sorted.size > 1) {
                    sorted.sortWith(ECpmComparator())
                }
            } else {
                FullScreenAdCache.decrementCounter(adUnitInfo.name)
            }

            // A zero price skips loss metrics entirely, so a loss with winPrice 0.0 leaves the
            // payload unchanged.
            if (winPrice != 0.0) {
                // find returns the first snapshot whose label matches, so only one snapshot is
                // updated per call.
                var searchResult = AdCacheManager.session.payload.find { it.label == adUnitInfo.name }
                if (searchResult != null) {
                    searchResult.lossCount++
                    searchResult.lastLossPrice = winPrice
                } else {
                    // The first loss for this label creates a snapshot that starts at one loss.
                    searchResult = AdMetricsSnapshot(label = adUnitInfo.name).apply {
                        lossCount = 1
                        lastLossPrice = winPrice
                    }
                    AdCacheManager.session.payload.add(searchResult)
                }
            }
        } catch (e: Throwable) {
            // Earlier steps are not undone, so the cache list or counter may already have changed
            // when this runs.
            ErrorLogger.reportError(e.stackTraceToString(), "SEND_LOSS_NOTICE_EXCEPTION")
        }
    }

    @JvmStatic
    fun sendWinNotice(
        adFormat: AdFormat2,
        adUnitId: String,
        finalPrice: Double,
        cacheAd: CachedAd?
    ) {
        try {
            if (cacheAd != null) {
                // Revenue accumulates the publisher eCPM, not the raw price, so two wins worth 1.5
                // and 2.0 leave winRevenue at 3.5.
                val publisherPrice = BidPriceCalculator.getPublisherEcpm(cacheAd, finalPrice)
                val adUnitInfo = AdCacheManager.getAdUnitInfoForFormat(adFormat, adUnitId)

                var searchResult = AdCacheManager.session.payload.find { it.label == adUnitInfo.name }
                if (searchResult != null) {
                    searchResult.winCount++
                    searchResult.winRevenue += publisherPrice
                } else {
                    searchResult = AdMetricsSnapshot(label = adUnitInfo.name).apply {
                        winCount = 1
                        winRevenue = publisherPrice
                    }
                    AdCacheManager.session.payload.add(searchResult)
                }
                // Returning here keeps the no-ad path below from counting the same win twice.
                return
            }

            // Without a cached ad there is no price to derive, so only winCount changes.
            val adUnitInfo = AdCacheManager.getAdUnitInfoForFormat(adFormat, adUnitId)
            var searchResult = AdCacheManager.session.payload.find { it.label == adUnitInfo.name }
            if (searchResult != null) {
                searchResult.winCount++
            } else {
                searchResult = AdMetricsSnapshot(label = adUnitInfo.name).apply {
                    winCount = 1
                }
                AdCacheManager.session.payload.add(searchResult)
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "SEND_WIN_NOTICE_EXCEPTION")
        }
    }
}
