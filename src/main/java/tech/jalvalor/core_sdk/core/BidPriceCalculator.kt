package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.ssp.name
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import kotlin.math.max
import kotlin.random.Random
import tech.jalvalor.core_sdk.ssp.SSP

/**
 * Handles bid price calculation, SSP valuation, and sorting for ad selection.
 *
 * Responsibilities:
 * - Bid price calculation (dynamic, floor, or CPM-based)
 * - SSP valuation based on historical performance
 * - Bid adjustment based on win/loss rates
 * - SSP sorting for optimal selection order
 */
object BidPriceCalculator {

    // Cache of sorted SSPs per ad request id to avoid recreating them on each request
    val sortedSspCache = ConcurrentHashMap<String, List<SspFloorPrice>>()

    /**
     * Calculates a bid from recent revenue and impression history,
     * optionally adjusted by a dynamic per-adunit multiplier.
     *
     * @param adUnitInfo AdUnit configuration
     * @param sspName Supply side platform name
     * @param adRequestId Ad request identifier, the multiplier is recalculated once per request
     * @param defaultEcpm Floor value; dynamic bidding only applies when it is zero
     * @param defaultPrice Initial multiplier and fallback price
     * @return Calculated bid price
     */
    fun getBidOld(
        adUnitInfo: AdUnitInfo,
        sspName: String,
        adRequestId: String,
        defaultEcpm: Double,
        defaultPrice: Double
    ): Double {
        // Bid Calculation based old logic
        try {
            // When both lists are non-empty and the same length, the function returns from this
            // block and never reaches the stats-based or dynamic bid logic below. Discount i
            // applies to range i.
            if (adUnitInfo.dayRanges.isNotEmpty()
                && adUnitInfo.discounts.isNotEmpty()
                && adUnitInfo.dayRanges.size == adUnitInfo.discounts.size
            ) {

                // Collect revenue and impressions for each range
                val rangeMetrics = mutableListOf<List<ConfigOption>>() // Group stats by ranges

                for (range in adUnitInfo.dayRanges) {
                    val rangeStats = mutableListOf<NamedPayload>() // Stats for this range

                    // Gather stats for the current range
                    AdStatsTracker.statsData.payload.forEach { group ->
                        if (AdStringUtils.isDateWithinDays(range, group.name)) {
                            rangeStats.add(group)
                        }
                    }

                    // Collect SspStats for the current range
                    val aggregatedStats = mutableListOf<ConfigOption>()
                    rangeStats.forEach { stats ->
                        val sspStat = stats.payload.find { it.name == adUnitInfo.adUnitId }
                            ?.sspStats?.find { it.name == sspName }
                        if (sspStat != null) {
                            aggregatedStats.add(sspStat)
                        }
                    }
                    rangeMetrics.add(aggregatedStats)
                }

                // Sum revenue and impressions for each range
                val rangeRevenue = rangeMetrics.map { stats -> stats.sumOf { it.revenue } }
                val rangeImpressions =
                    rangeMetrics.map { stats -> stats.sumOf { it.counts.requests } }

                // Calculate differences for revenue and impressions between ranges
                val revenueDifferences = rangeRevenue.mapIndexed { index, revenue ->
                    revenue - (if (index > 0) rangeRevenue[index - 1] else 0.0)
                }
                // Each range's total minus the previous range's total; the first range is taken
                // whole. Example: revenues 2.0 and 5.0 with impressions 1000 and 4000 give
                // differences 2.0/1000 and 3.0/3000.
                val impressionDifferences =
                    rangeImpressions.mapIndexed { index, impressions ->
                        impressions - (if (index > 0) rangeImpressions[index - 1] else 0L)
                    }

                // Calculate bid for each range
                val bidPerRange = revenueDifferences.mapIndexed { index, revenue ->
                    val impressions = impressionDifferences[index]
                    val averageEcpmPerRange =
                        if (impressions > 0) revenue / impressions else 0.0
                    // Continuing the example, the per-range eCPMs are 2.0 and 1.0. Discounts 0.1
                    // and 0.2 turn them into 1.8 and 0.8, and the average of those is 1.3.
                    val convertedBid =
                        averageEcpmPerRange * 1000 * (1 - adUnitInfo.discounts[index])
                    convertedBid
                }

                // Calculate average bid across all ranges
                val validBids = bidPerRange.filter { it > 0.0 }
                // If no range yields a positive bid, this returns 0.0, not defaultPrice.
                // getBidPrice then raises it to the floors.
                val callback = if (validBids.isNotEmpty()) {
                    // If there are valid bids, calculate their average
                    validBids.average()
                } else {
                    // If no valid bids, return 0.0
                    0.0
                }

                // Return the computed final bid as DOUBLE
                return callback
            }
        } catch (e: Throwable) {
            // After a failure here, the stats-based calculation below still runs.
            ErrorLogger.reportError(e.stackTraceToString(), "BID_PRICE_EXCEPTION")
        }

        try {
            // Validate sspName and retrieve stats
            val stats =
                AdStatsTracker.statsData.payload.mapNotNull {
                    it.payload.find { it.name == adUnitInfo.adUnitId }
                        ?.sspStats?.find { it.name == sspName }
                }

            // Calculate weighted average eCPM
            val revenue = stats.sumOf { it.revenue }
            val impressions = stats.sumOf { it.counts.requests }

            val avgImpressionRate = if (impressions > 0) revenue / impressions else 0.0
            val defaultCap = adUnitInfo.sspConfigs.find { it.name == sspName }?.cap
                ?: AdCacheManager.config.defaultCap
            // The cap acts as a discount fraction. Example: revenue per impression 0.002 gives CPM
            // 2.0, and a cap of 0.25 gives 1.5.
            val bidPrice = (1 - defaultCap) * (avgImpressionRate * 1000)
            var dynamicBid = defaultPrice

            // If dynamic bidding is enabled and no floor is given, apply dynamic bid logic
            if (AdCacheManager.config.biddingEnabled && defaultEcpm == 0.0 && adUnitInfo.adjustStep > 0 && adUnitInfo.adjustStep < 1) {

                // Bid state is kept per adunit SSP name in the session. It is created and appended
                // on first use so later calls find it.
                val adUnitBid =
                    AdCacheManager.session.payload.find { it.label == adUnitInfo.name }
                        ?: AdMetricsSnapshot(adUnitInfo.name).also {
                            AdCacheManager.session.payload.add(it)
                        }

                // Initialize the multiplier if it's zero
                if (adUnitBid.multiplier == 0.0) {
                    // A zero multiplier is treated as unset and seeded with defaultPrice.
                    adUnitBid.multiplier = defaultPrice
                }

                // If applyCommission is on, apply commission to the last bid
                if (adUnitInfo.biddingAllowed && adUnitBid.lastLossPrice != 0.0) {
                    // Apply commission to the last bid
                    dynamicBid = ceil((adUnitBid.lastLossPrice * 100 - 1e-9) / (1 - adUnitInfo.revenueShare)) / 100.0
                } else {
                    // Adjust the bid by recalculating the multiplier once per adRequest
                    if (adUnitBid.lastRequestId != adRequestId) {
                        // The request id is stored before the multiplier is adjusted, so the
                        // adjustment runs at most once per request id. Later calls for other SSPs
                        // in the same request reuse the adjusted multiplier.
                        adUnitBid.lastRequestId = adRequestId

                        val ssps =
                            AdStatsTracker.statsData.payload.mapNotNull { it ->
                                it.payload.find { it.name == adUnitInfo.adUnitId }
                            }

                        // These are adunit-level counters summed over all price groups, not
                        // limited to sspName.
                        val oTotal = ssps.sumOf { it.counts.requests }
                        val nfTotal = ssps.sumOf { it.counts.loads }
                        val clTotal = ssps.sumOf { it.counts.impressions }

                        // Calculate volumes based on impressions and fills
                        val nfVolume =
                            if (oTotal == 0L) 1.0 else nfTotal.toDouble() / oTotal.toDouble()

                        // Calculate wScore based on cumulative wins/losses or fallback to clickRate
                        val wScore = if (adUnitBid.winCount != 0L && adUnitBid.lossCount != 0L) {
                            (adUnitBid.winCount.toDouble() / (adUnitBid.winCount + adUnitBid.lossCount))
                        } else {
                            // Win rate is used only when both wins and losses are nonzero.
                            // Otherwise clicks per fill are used, or 1.0 when there are no fills.
                            if (nfTotal == 0L) 1.0 else clTotal.toDouble() / nfTotal.toDouble()
                        }

                        // Adjust multiplier logic return the same if not enough data
                        when {
                            // High Volume, Low Win Rate -> Increase Multiplier
                            nfVolume > adUnitInfo.highVolumeThreshold && wScore < adUnitInfo.lowWinRateThreshold -> {
                                // The multiplier compounds across requests. Example: multiplier
                                // 2.0 with step 0.1 becomes 2.2. If neither condition holds, it
                                // stays unchanged.
                                adUnitBid.multiplier *= (1 + adUnitInfo.adjustStep)
                            }
                            // Low Volume, High Win Rate -> Decrease Multiplier
                            nfVolume < adUnitInfo.lowVolumeThreshold && wScore > adUnitInfo.highWinRateThreshold -> {
                                // Example: multiplier 2.0 with step 0.1 becomes 1.8.
                                adUnitBid.multiplier *= (1 - adUnitInfo.adjustStep)
                            }
                        }
                    }

                    // minBid is the lower bound of the dynamic bid.
                    dynamicBid = max(adUnitBid.multiplier, adUnitInfo.minBid)
                }
            }

            // Returns the highest bid price.
            return max(bidPrice, dynamicBid)
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "GET_BID_OLD_EXCEPTION")
        }
        // This is reached only when the stats-based block throws.
        return defaultPrice
    }

    /**
     * Valuates SSPs for optimal selection order based on multiple factors.
     *
     * @param adUnitInfo AdUnit configuration
     * @param ssp SSP to valuate
     * @return Calculated valuation score (higher is better)
     */
    fun getValuation(
        adUnitInfo: AdUnitInfo,
        ssp: SSP
    ): Double {
        try {
            // Validate potential sspName
            val stats = AdStatsTracker.statsData.payload.mapNotNull {
                it.payload.find { it.name == adUnitInfo.adUnitId }
                    ?.sspStats?.find { it.name == ssp.name }
            }

            // Get impressions and fills from the totals
            val impressions = stats.sumOf { it.counts.requests }
            // Fill rate is fills over impressions. It falls back to 0.01 when either is zero, so
            // an SSP without data scores low but not zero.
            val fills = stats.sumOf { it.counts.loads }

            // Calculate fill rate with fallback to 0.01 if no data
            val fillRate = if (fills == 0L || impressions == 0L) 0.01 else fills / impressions.toDouble()

            val revenues = stats.sumOf { it.revenue }
            val samples = stats.sumOf { it.revenueCount }
            var eCpm =
                adUnitInfo.sspConfigs.find { it.name == ssp.name }?.price ?: adUnitInfo.floorPrice
            // Sampled revenue overrides the configured price. Example: revenue 0.5 over 250
            // samples gives 2.0.
            if (samples > 0) eCpm = revenues * 1000 / samples

            var weight = 0.0
            try {
                val weightRank = adUnitInfo.sspNames.indexOf(ssp.name)
                weight = if (weightRank >= 0) {
                    // Weights are matched to sspNames by index. An unlisted SSP, or one with no
                    // weight at that index, gets 1.0.
                    adUnitInfo.weights.getOrNull(weightRank)?.toDouble() ?: 1.0
                } else 1.0
            } catch (e: Throwable) {
                ErrorLogger.reportError(e.stackTraceToString(), "WEIGHT_EXCEPTION")
            }

            // Example: weight 1.5, eCpm 2.0 and fill rate 0.4 give a valuation of 1.2.
            return weight * eCpm * fillRate
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "VALUATION_EXCEPTION")
        }
        return 0.0
    }

    /**
     * Calculates publisher eCPM considering commission when dynamic bidding applies.
     * Adjusts the price only if the new price is higher than the current price.
     *
     * @param cacheAd Cached ad information containing pricing details
     * @param tkPrice Current tracked price for comparison
     * @return New publisher eCPM if higher than tracked price, otherwise current bid eCPM
     */
    fun getPublisherEcpm(
        cacheAd: CachedAd,
        tkPrice: Double
    ): Double {
        return try {
            if (AdRequestUtils.isDynamicBidding(cacheAd.adUnitInfo)) {
                // A priority ad takes the SDK's own margin (crackleMargin). Otherwise the per-SSP
                // margin is used, falling back to the unit's default margin.
                val commission = if (!cacheAd.isPriority) {
                    cacheAd.adUnitInfo.sspConfigs.find { it.name == cacheAd.sspName }?.margin
                        ?: cacheAd.adUnitInfo.defaultMargin
                } else cacheAd.adUnitInfo.crackleMargin

                val newTkPrice = (1.0 - commission) * cacheAd.ad.eCpm
                // Example: eCpm 2.0 with commission 0.2 gives 1.6. If tkPrice is 1.5 this returns
                // 1.6. If tkPrice is 1.7 it returns the full 2.0.
                if (newTkPrice > tkPrice) newTkPrice else cacheAd.ad.eCpm
            } else cacheAd.ad.eCpm
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "PUBLISHER_ECpm_EXCEPTION")
            0.0
        }
    }

    /**
     * Calculates the bid price for a specific SSP.
     * Runs synchronously in the calling thread.
     *
     * @param ssp Supply side platform
     * @param sspFpc Current minimum CPM floor price
     * @param adUnitInfo AdUnit configuration
     * @param adRequestId Ad request identifier
     * @param fallbackCpmFloor Fallback floor CPM value
     * @return Calculated bid price
     */
    fun getBidPrice(
        ssp: SSP,
        sspFpc: Double,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        fallbackCpmFloor: Double
    ): Double {
        return try {
            val fallback =
                adUnitInfo.sspConfigs.find { it.name == ssp.name }?.price ?: adUnitInfo.floorPrice
            val defaultEcpm =
                if (AdRequestUtils.isDynamicBidding(adUnitInfo)) {
                    // The floor is passed as defaultEcpm, so the dynamic multiplier runs only when
                    // the floor is zero.
                    getBidOld(
                        adUnitInfo = adUnitInfo,
                        sspName = ssp.name,
                        adRequestId = adRequestId,
                        defaultEcpm = fallbackCpmFloor,
                        defaultPrice = fallback
                    )
                } else fallback
            // The highest of the three wins. Example: 0.5, 1.2 and 1.0 give 1.2.
            max(sspFpc, max(fallbackCpmFloor, defaultEcpm))
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "GET_BID_PRICE_EXCEPTION")
            0.0
        }
    }

    /**
     * Sorts and selects SSPs, low-volume SSPs first, the rest by valuation in descending order.
     * Skips SSPs marked as no-fill and converts each SSP to an SspFloorPrice.
     * Returns an empty list if all SSPs are no-fill. Results are cached per ad request id.
     *
     * @param ssps List of available supply side platforms
     * @param adUnitInfo AdUnit configuration
     * @param adRequestId Ad request identifier for caching
     * @param cb Request parameters for calculations
     * @param cpmFloor Current minimum CPM floor price
     * @return Sorted list of SSPs with their corresponding floor prices
     */
    fun sortSspSelection(
        ssps: List<SSP>,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        cb: CrackleInAppBid,
        cpmFloor: Double
    ): List<SspFloorPrice> {
        return try {
            // A cached list is returned even if ssps, cb or cpmFloor differ from the first call.
            // Nothing in this object removes entries.
            if (sortedSspCache.containsKey(adRequestId)) {
                return sortedSspCache[adRequestId] ?: emptyList()
            }

            val valuatedSsps = mutableListOf<SSP>()
            ssps.forEach { currentSsp ->
                // Skip SSPs marked as no-fill
                if (NoFillCounter.isNoFill(adUnitInfo, currentSsp.name)) return@forEach

                // This is computed once per candidate. The comparison side is recomputed for every
                // existing entry.
                val isNewLowVolumeSsp = isLowVolumeSsp(currentSsp, adUnitInfo.adUnitId)
                // This is an insertion sort that finds the first existing entry the new SSP should
                // precede. Low-volume SSPs go ahead of the rest, and low-volume SSPs are shuffled
                // among themselves. Normal SSPs are ordered by descending valuation, and on a tie
                // the new SSP goes after the existing one. Valuation is recomputed on every
                // comparison.
                val insertionIndex = valuatedSsps.indexOfFirst { currentSspInLoop ->
                    // Conditions for insertion, ordered by priority
                    val isCurrentConditionAsExistingLV = isLowVolumeSsp(
                        currentSspInLoop,
                        adUnitInfo.adUnitId
                    )

                    // Condition 1: Both are new, randomly place
                    val randomPlacement =
                        isNewLowVolumeSsp && isCurrentConditionAsExistingLV && Random.nextBoolean()

                    // Condition 2: New priority SSP should go ahead of a normal SSP
                    val newCurrent = isNewLowVolumeSsp && !isCurrentConditionAsExistingLV

                    // Condition 3: Neither is new, keep standard revenue sorting
                    val valuation =
                        !isNewLowVolumeSsp && !isCurrentConditionAsExistingLV && getValuation(
                            adUnitInfo,
                            currentSspInLoop
                        ) < getValuation(
                            adUnitInfo,
                            currentSsp
                        )

                    randomPlacement || newCurrent || valuation
                }
                // No match means the SSP belongs at the end.
                val finalIndex =
                    if (insertionIndex == -1) valuatedSsps.size
                    else insertionIndex
                valuatedSsps.add(finalIndex, currentSsp)
            }

            // With dynamic bidding, the floor is grossed up by commission. Example: floor 1.0 and
            // commission 0.2 give just under 1.25.
            val result = valuatedSsps.map { currentSsp ->
                val commission = adUnitInfo.sspConfigs.find { it.name == currentSsp.name }?.margin
                    ?: adUnitInfo.defaultMargin

                // Call getBidPrice for each SSP after sorting
                val bidPrice = getBidPrice(
                    ssp = currentSsp,
                    sspFpc = cb.price,
                    adUnitInfo = adUnitInfo,
                    adRequestId = adRequestId,
                    fallbackCpmFloor = if (AdRequestUtils.isDynamicBidding(adUnitInfo) && cpmFloor != 0.0) {
                        (100 * cpmFloor - 1e-9) / (1.0 - commission) / 100.0
                    } else cpmFloor
                )
                SspFloorPrice(ssp = currentSsp, fp = bidPrice)
            }

            // An empty request id is never cached.
            if (adRequestId.isNotEmpty()) sortedSspCache[adRequestId] = result
            result
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "SORT_SSP_SELECTION_EXCEPTION")
            // On failure an empty list is returned and nothing is cached, so the next call
            // retries.
            listOf()
        }
    }

    /**
     * Checks if an SSP has low impression volume (less than 5 impressions).
     *
     * @param ssp Supply side platform to check
     * @param adUnitId ad unit id to match in the daily stats
     * @return True if SSP has low volume, false otherwise
     */
    fun isLowVolumeSsp(ssp: SSP, adUnitId: String): Boolean {
        // Impressions are summed across all price groups, so fewer than five in total counts as
        // low volume. On failure this returns false and the SSP is sorted as a normal one.
        return try {
            // Validate potential sspName
            val ecpm = AdStatsTracker.statsData.payload.sumOf {
                it.payload.find { it.name == adUnitId }
                    ?.sspStats?.find { it.name == ssp.name }?.counts?.requests ?: 0L
            }

            // Check if impression count is less than 5
            ecpm < 5
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "IS_GOD_EXCEPTION")
            false
        }
    }

}
