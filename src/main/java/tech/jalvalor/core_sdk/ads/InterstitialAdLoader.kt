/*
 * Loads interstitial ads by stepping through a list of SSPs. loadAd passes a frequency-cap gate.
 * loadAdSequence filters and orders the eligible SSPs, then either starts a max-bid request or
 * loads up to adMode of them at once. loadSspAd resolves each SSP's ad unit and hands off to a bid
 * request or to loadInterstitialFromSsp. An SSP that cannot load goes to tryLoadAd, which counts a
 * batch, and in adMode 1 also to retryLoadAdWithSsp, which moves to the next index or a cached
 * bid. loadSspAds ends a chain with an in-house SSP or a delayed reload.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.ssp.isInterstitialSupported
import tech.jalvalor.core_sdk.ssp.isBidSupported
import tech.jalvalor.core_sdk.core.BidCacheUtils.isValid
import tech.jalvalor.core_sdk.core.BidCacheUtils.expireBidFor
import tech.jalvalor.core_sdk.core.getSspListWithMemory
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.getAddOnAdUnits
import tech.jalvalor.core_sdk.core.getFloorPriceAdUnit
import tech.jalvalor.core_sdk.core.getInHouseInfo
import tech.jalvalor.core_sdk.core.hasFloorPriceAdUnit
import tech.jalvalor.core_sdk.core.BidCacheUtils
import tech.jalvalor.core_sdk.core.BidPriceCalculator
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.FreqCapTracker
import tech.jalvalor.core_sdk.core.FrequencyCapManager
import tech.jalvalor.core_sdk.core.MaxBidHelper
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.SspFloorPrice
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps no fields of its own; state that must outlive one call lives in the shared trackers keyed
 * by adRequestId, in the callback objects built here, or in the arguments passed down each call.
 */
class InterstitialAdLoader {

    /**
     * Entry point for one load. The pipeline and retry objects are built from the same arguments
     * as this call. The default adRequestId is the current time in milliseconds as text, and it
     * becomes the key that ParallelAdCounter and AdReturnTracker use further down.
     */
    fun loadAd(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String = System.currentTimeMillis().toString(),
        crackleAdListener: CrackleAdListener? = null,
        bidFloor: Double = 0.0,
        isBiddingReLoad: Boolean = false,
        onAdLoadCompleted: () -> Unit = {},
        counter: Int = 0
    ) {
        // Frequency cap check
        try {
            // Besides the ad unit, listener and reload flag, only the current
            // CrackleInterstitialAd.initialized value and the two objects built here are passed.
            FrequencyCapManager.checkFrequencyCapForLoad(
                adUnitInfo,
                null,
                crackleAdListener,
                isBiddingReLoad,
                CrackleInterstitialAd.initialized,
                InterstitialLoadPipeline(
                    context, adUnitInfo, crackleAdListener, bidFloor, onAdLoadCompleted, counter
                ),
                InterstitialLoadRetry(
                    context, adUnitInfo, adRequestId, crackleAdListener,
                    bidFloor, isBiddingReLoad, onAdLoadCompleted, counter
                )
            )
            // Counted only after the cap check returns without throwing; a throw skips it and goes
            // straight to the catch.
            AdStatsTracker.recordRequest(adUnitInfo.adUnitId)
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleInterstitialAd_static_Function", "1")
            // On any error a bidding reload still gets its completion callback; every catch in
            // this class follows the same pattern after reporting its own error code.
            if (isBiddingReLoad) { onAdLoadCompleted() }
        }
    }

    /**
     * Chooses which SSPs to load for one step. maxCounter is the index into the floor-ordered
     * sspList where this step starts, and counter only counts the single 200 ms retry made when no
     * SSP qualifies. SSP key "13" is left out here; loadSspAds loads that key only when
     * getInHouseInfo returns an entry.
     */
    fun loadAdSequence(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdListener: CrackleAdListener?,
        bidFloor: Double,
        isBiddingReLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        counter: Int,
        maxCounter: Int,
        crackleInAppBid: CrackleInAppBid,
        isMaxBidLoad: Boolean,
        adsError: AdsError,
        adCachePriority: Int
    ) {
        try {
            // Only filtered, not reordered: entries keep the map's iteration order until
            // BidPriceCalculator.sortSspSelection sorts them below.
            val sortedSspList = AdCacheManager.sspMap.entries.filter {
                adUnitInfo.sspNames.contains(it.key) && it.key != "13"
            }
            // The floor checked here is the highest of three values. For example, bidFloor 0.5,
            // bid price 1.2 and floorPrice 0.8 give 1.2. SSPs that are frequency-capped for this ad
            // unit are dropped as well.
            val validSspList = sortedSspList
                .filter { it.value.isInterstitialSupported || it.value.isBidSupported }
                .filter { ssp ->
                    adUnitInfo.hasFloorPriceAdUnit(context,
                        ssp.value,
                        max(bidFloor, max(crackleInAppBid.price, adUnitInfo.floorPrice))
                    )
                }
                .filter { !FreqCapTracker.isFreqCapped(it.key, adUnitInfo) }
            when {
                // With nothing eligible, one retry is made after 200 ms (counter 0 becomes 1); a
                // second empty result falls through to loadSspAds.
                validSspList.isEmpty() -> {
                    if (counter < 1) {
                        // The retry reuses every argument except counter, so the filters run again
                        // against the map and frequency-cap state as they are 200 ms later.
                        TaskRunner.runBackgroundTaskWithDelay({
                            loadAdSequence(
                                context,
                                adUnitInfo,
                                adRequestId,
                                crackleAdListener,
                                bidFloor,
                                isBiddingReLoad,
                                onAdLoadCompleted,
                                counter + 1,
                                maxCounter,
                                crackleInAppBid,
                                isMaxBidLoad,
                                adsError,
                                adCachePriority
                            )
                        }, 200L)
                    } else {
                        // Arguments shift here: maxCounter goes in as loadSspAds's counter, its
                        // maxCounter and adsCount become 0, and the sequence is empty with no
                        // adConfig, so loadSspAds may try the in-house SSP before scheduling a
                        // backoff reload.
                        loadSspAds(
                            context,
                            adUnitInfo,
                            adRequestId,
                            crackleAdListener,
                            bidFloor,
                            isBiddingReLoad,
                            onAdLoadCompleted,
                            maxCounter,
                            0,
                            0,
                            crackleInAppBid,
                            isMaxBidLoad,
                            "",
                            adCachePriority,
                            null
                        )
                    }
                }

                else -> {
                    // In adMode 1 the bidding SSPs are first sent as one max-bid request; once it
                    // is issued this call returns, so further loading is left to the two callback
                    // objects. With isMaxBidLoad true this is skipped and floor-price loading
                    // starts directly.
                    if (adUnitInfo.adMode == 1 && !isMaxBidLoad) {
                        val maxBidSupportedSsps = validSspList
                            .filter { it.value.isBidSupported }.map { it.value }.toMutableList()
                        if (maxBidSupportedSsps.isNotEmpty()) {
                            // sortSspSelection gets an empty adRequestId here, while the
                            // floor-price sort below gets the real one.
                            MaxBidHelper.requestMaxBids(
                                context,
                                BidPriceCalculator.sortSspSelection(maxBidSupportedSsps, adUnitInfo, "", crackleInAppBid, bidFloor),
                                listOf(AdFormat2.I),
                                adUnitInfo, isBiddingReLoad,
                                InterstitialAdFailureLambda(
                                    context,
                                    adUnitInfo,
                                    adRequestId,
                                    crackleAdListener,
                                    bidFloor,
                                    isBiddingReLoad,
                                    onAdLoadCompleted,
                                    counter,
                                    maxCounter,
                                    crackleInAppBid,
                                    adCachePriority
                                ),
                                InterstitialLoadCallback(
                                    context,
                                    adUnitInfo,
                                    adRequestId,
                                    crackleAdListener,
                                    bidFloor,
                                    isBiddingReLoad,
                                    onAdLoadCompleted,
                                    counter,
                                    maxCounter,
                                    adsError,
                                    adCachePriority
                                )
                            )
                            return
                        }
                    }
                    // In adMode 1 the bidders either went to the max-bid path or are appended to
                    // the sequence string, so only non-bidders are floor-ordered; in other modes
                    // every valid SSP is floor-ordered.
                    val floorPriceSsps = if (adUnitInfo.adMode == 1) {
                        validSspList
                            .filter { it.value.isBidSupported.not() }.map { it.value }.toMutableList()
                    } else validSspList.map { it.value }.toMutableList()
                    // Each entry pairs an SSP with its floorPrice; the position of an entry in
                    // this list is what maxCounter and counter refer to in later calls.
                    val sspList = BidPriceCalculator.sortSspSelection(floorPriceSsps, adUnitInfo, adRequestId, crackleInAppBid, bidFloor)
                    // The sequence string is the in-app bid SSP first, then floor-ordered SSPs,
                    // then the other bidders. For example, "A" + "B","C" + "D" gives "ABCD". In
                    // other modes it is sorted with SspComparator, while loading still
                    // indexes the unsorted sspList.
                    val sspSequence = if (adUnitInfo.adMode == 1) {
                        // Bidders other than the cached bid's network, so that network appears
                        // only once, at the front of the sequence.
                        val validSsps = validSspList.filter {
                            it.value.isBidSupported && it.value.name != crackleInAppBid.network
                        }
                            .map { it.value }.toMutableList()
                        var sequence = crackleInAppBid.network
                        sspList.forEach { sequence += it.ssp.name }
                        validSsps.forEach { sequence += it.name }
                        sequence
                    } else {
                        sspList.sortedWith(SspComparator())
                            .joinToString("") { it.ssp.name }
                    }
                    // A named in-app bid SSP takes one extra slot beyond the floor-price list when it
                    // is not already in that list.
                    var maxSspCounter = sspList.size
                    // For example, a floor list of B and C plus a cached bid from A gives 3, while
                    // a cached bid from B leaves it at 2.
                    if (crackleInAppBid.network.isNotEmpty() && sspList.none { it.ssp.name == crackleInAppBid.network }) maxSspCounter++
                    if (maxCounter >= sspList.size) {
                        // Reached once the start index is past the last floor-priced SSP, for
                        // example maxCounter 2 with two entries, or on the first step when sspList
                        // is empty (0 >= 0).
                        var shouldReload = true
                        // A valid cached bid loads its own SSP at its price. If that SSP is not
                        // among the valid SSPs, shouldReload turns true again.
                        if (crackleInAppBid.isValid()) {
                            shouldReload = false
                            // The cached bid's SSP is loaded with maxCounter as its counter and
                            // crackleInAppBid.price as its floor; the elvis turns a missing SSP
                            // back into a reload.
                            validSspList.find { it.key == crackleInAppBid.network }?.value?.let {
                                CrackleInterstitialAd.adHelper.loadSspAd(
                                    it,
                                    context,
                                    adUnitInfo,
                                    adRequestId,
                                    crackleAdListener,
                                    bidFloor,
                                    isBiddingReLoad,
                                    onAdLoadCompleted,
                                    maxCounter,
                                    sspList.size,
                                    maxSspCounter,
                                    crackleInAppBid.price,
                                    crackleInAppBid,
                                    isMaxBidLoad, sspSequence, adCachePriority, null
                                )
                            } ?: run { shouldReload = true }
                        }
                        // Without a usable cached bid the sequence ends in loadSspAds, which means
                        // the in-house or backoff path.
                        if (shouldReload) {
                            CrackleInterstitialAd.adHelper.loadSspAds(
                                context,
                                adUnitInfo,
                                adRequestId,
                                crackleAdListener,
                                bidFloor,
                                isBiddingReLoad,
                                onAdLoadCompleted,
                                maxCounter,
                                sspList.size,
                                maxSspCounter,
                                crackleInAppBid,
                                isMaxBidLoad, "", adCachePriority, null
                            )
                        }
                    } else {
                        // Starts adMode loads in parallel from the current index. For example,
                        // adMode 2 and maxCounter 2 load sspList[2] and sspList[3], and because
                        // getOrNull drops indexes past the end, a 3-entry list loads only
                        // sspList[2].
                        for (index in maxCounter until (maxCounter + adUnitInfo.adMode)) {
                            sspList.getOrNull(index)?.let {
                                // Each load gets its index as counter, the list size as maxCounter
                                // and maxSspCounter as adsCount; retryLoadAdWithSsp and tryLoadAd
                                // compare against exactly these values.
                                CrackleInterstitialAd.adHelper.loadSspAd(
                                    it.ssp,
                                    context,
                                    adUnitInfo,
                                    adRequestId,
                                    crackleAdListener,
                                    bidFloor,
                                    isBiddingReLoad,
                                    onAdLoadCompleted,
                                    index,
                                    sspList.size,
                                    maxSspCounter,
                                    it.floorPrice,
                                    crackleInAppBid,
                                    isMaxBidLoad, sspSequence, adCachePriority, null
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleInterstitialAd_static_Function", "2")
            if (isBiddingReLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Loads one SSP for one step. A cached bid on the same network in adMode 1 uses its
     * fallbackAdUnit, and every other case picks the ad unit for floorPrice. The SSP goes ahead
     * only if its name is in the second list from getSspListWithMemory and there is either an ad
     * unit id or an adConfig; otherwise the step is treated as failed.
     */
    fun loadSspAd(
        ssp: SSP,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdListener: CrackleAdListener?,
        bidFloor: Double,
        isBiddingReLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        counter: Int,
        maxCounter: Int,
        adsCount: Int,
        floorPrice: Double,
        crackleInAppBid: CrackleInAppBid,
        isMaxBidLoad: Boolean,
        sspSequence: String,
        adCachePriority: Int,
        adConfig: AdCallback?
    ) {
        try {
            // The match is by network name, so in adMode 1 the cached bid's SSP uses
            // fallbackAdUnit even when floorPrice is not the bid price.
            val adUnitId = if (crackleInAppBid.network == ssp.name && adUnitInfo.adMode == 1) {
                crackleInAppBid.fallbackAdUnit
            } else {
                adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.name, floorPrice)
            }
            val adFormat = AdFormat2.I
            // The pair's second list decides which SSPs may load here; the first list is passed on
            // to loadInterstitialFromSsp for its reporting bundle.
            val sspListPair = context.getSspListWithMemory(adFormat
            )
            when {
                ssp.name in sspListPair.second &&
                        (adUnitId.isNotEmpty() || adConfig != null) -> {
                    // Bidding SSPs outside adMode 1 get a one-SSP max-bid request. buildAdRequest
                    // is called first only for its side effect: its listener is discarded, but on
                    // a bidding reload with a nonzero delayMillis it may schedule the delayed
                    // loadSspAds fallback.
                    if (ssp.isBidSupported && adUnitInfo.adMode != 1) {
                        buildAdRequest(
                            ssp.name,
                            context,
                            adUnitInfo,
                            adRequestId,
                            crackleAdListener,
                            bidFloor,
                            isBiddingReLoad,
                            onAdLoadCompleted,
                            counter,
                            maxCounter,
                            adsCount,
                            crackleInAppBid,
                            isMaxBidLoad, sspSequence, adCachePriority, System.currentTimeMillis(), adConfig, true
                        )
                        MaxBidHelper.requestMaxBids(
                            context,
                            listOf(SspFloorPrice(ssp, floorPrice)),
                            listOf(adFormat),
                            adUnitInfo,
                            isBiddingReLoad,
                            InterstitialLoadFailCallback(
                                context,
                                adUnitInfo,
                                adRequestId,
                                crackleAdListener,
                                bidFloor,
                                isBiddingReLoad,
                                onAdLoadCompleted,
                                counter,
                                maxCounter,
                                adsCount,
                                crackleInAppBid,
                                isMaxBidLoad,
                                sspSequence,
                                adCachePriority,
                                adConfig
                            ),
                            InterstitialSspLoadCallback(
                                sspListPair,
                                ssp,
                                context,
                                adUnitInfo,
                                adRequestId,
                                crackleAdListener,
                                bidFloor,
                                isBiddingReLoad,
                                onAdLoadCompleted,
                                counter,
                                maxCounter,
                                adsCount,
                                isMaxBidLoad,
                                sspSequence,
                                adCachePriority,
                                adConfig
                            )
                        )
                    } else {
                        // Direct load. An adConfig's adUnitOverride takes priority over the
                        // resolved id, and scheduleRetry is true only for non-bidding SSPs, which
                        // then get a frequency-cap load recorded.
                        loadInterstitialFromSsp(
                            ssp,
                            context,
                            adUnitInfo,
                            adRequestId,
                            crackleAdListener,
                            bidFloor,
                            isBiddingReLoad,
                            onAdLoadCompleted,
                            counter,
                            maxCounter,
                            adsCount,
                            isMaxBidLoad, sspSequence, adCachePriority, adConfig,
                            adConfig?.adUnitOverride ?: adUnitId, floorPrice, crackleInAppBid,
                            sspListPair.first, ssp.isBidSupported == false
                        )
                    }
                }

                else -> {
                    // adMode 1 moves on to the next SSP index right away; because a fresh
                    // AtomicBoolean is passed, only AdReturnTracker can stop that step.
                    if (adUnitInfo.adMode == 1) {
                        retryLoadAdWithSsp(
                            AtomicBoolean(false),
                            ssp.name,
                            context,
                            adUnitInfo,
                            adRequestId,
                            crackleAdListener,
                            bidFloor,
                            isBiddingReLoad,
                            onAdLoadCompleted,
                            counter,
                            maxCounter,
                            adsCount,
                            crackleInAppBid,
                            isMaxBidLoad,
                            sspSequence,
                            adCachePriority, adConfig
                        )
                    }
                    // Runs in every mode, after any adMode 1 retry, so this failure still counts
                    // toward the batch total in ParallelAdCounter.
                    tryLoadAd(
                        context,
                        adUnitInfo,
                        adRequestId,
                        crackleAdListener,
                        bidFloor,
                        isBiddingReLoad,
                        onAdLoadCompleted,
                        counter,
                        maxCounter,
                        adsCount,
                        crackleInAppBid,
                        isMaxBidLoad,
                        sspSequence,
                        adCachePriority,
                        adConfig
                    )
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleInterstitialAd_static_Function", "3")
            if (isBiddingReLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Issues the SDK-level interstitial load for one SSP. The listener from buildAdRequest, a
     * failure reporter and a price reporter are passed to ssp.loadInterstitialAd along with the
     * resolved ad unit, floor and timing values. After the call returns, the load is counted in
     * AdStatsTracker and, for non-bidders only, in FreqCapTracker.
     */
    fun loadInterstitialFromSsp(
        ssp: SSP,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdListener: CrackleAdListener?,
        bidFloor: Double,
        isBiddingReLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        counter: Int,
        maxCounter: Int,
        adsCount: Int,
        isMaxBidLoad: Boolean,
        sspSequence: String,
        adCachePriority: Int,
        adConfig: AdCallback?,
        adUnitId: String,
        floorPrice: Double,
        crackleInAppBid: CrackleInAppBid,
        sspList: List<String>,
        scheduleRetry: Boolean
    ) {
        try {
            val adListener = CrackleInterstitialAd.adHelper.buildAdRequest(
                ssp.name, context, adUnitInfo, adRequestId, crackleAdListener, bidFloor,
                isBiddingReLoad, onAdLoadCompleted, counter, maxCounter, adsCount, crackleInAppBid,
                isMaxBidLoad, sspSequence, adCachePriority, System.currentTimeMillis(), adConfig, true
            )
            val adLoadListener =
                SspLoadFailureReporter(context, adUnitInfo, ssp, adConfig)
            val bidReport =
                SspPriceReportAction(adUnitInfo, ssp)
            // With an adConfig, its six fields form the bundle in this fixed order; without one,
            // the cached bid's payload is passed instead.
            val sdkLoadAdBundle = if (adConfig != null) listOf(
                adConfig.bidToken, adConfig.auctionId, adConfig.network,
                adConfig.placement, adConfig.format, adConfig.region
            ) else crackleInAppBid.payload
            // Add-on ad unit ids are fetched only for SSPs that support them for the interstitial
            // format; other SSPs get an empty map.
            val loadExtras = if (ssp.isAddOnAdUnitIdSupported(AdFormat2.I))
                adUnitInfo.getAddOnAdUnits(context, ssp, floorPrice)
            else emptyMap()
            // The SSP's time comes from sspDurations at its index in sspNames (0 when absent);
            // bidding SSPs get three quarters of it.
            val sspDuration = adUnitInfo.sspDurations.getOrNull(adUnitInfo.sspNames.indexOf(ssp.name)) ?: 0L
            // For example, sspNames A,B with sspDurations 4000,8000 give B 8000, or 6000 if B
            // bids. An SSP missing from sspNames gets index -1, so getOrNull returns null and the
            // duration is 0.
            ssp.loadInterstitialAd(
                context,
                adUnitId,
                adListener,
                adLoadListener,
                bidReport,
                floorPrice,
                sdkLoadAdBundle,
                loadExtras,
                adUnitInfo.delayMillis,
                adUnitInfo.cacheDelay,
                AdCacheManager.buildReportingBundle(context, ssp, adUnitId, adUnitInfo.adUnitId, bidFloor, sspSequence, isBiddingReLoad, sspList),
                adUnitInfo.loadTimeout,
                if (ssp.isBidSupported()) (sspDuration * 0.75).toLong() else sspDuration,
                adUnitInfo.adUnitId,
                false,
                false
            )
            // Non-bidding SSPs are recorded in FreqCapTracker, which feeds the isFreqCapped filter
            // in loadAdSequence; bidding SSPs are never recorded here.
            if (scheduleRetry) {
                FreqCapTracker.recordLoad(ssp.name, adUnitInfo)
            }
            // Reached only if loadInterstitialAd returns without throwing.
            AdStatsTracker.recordSspRequest(adUnitInfo.adUnitId, ssp.name, isBiddingReLoad)
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleInterstitialAd_static_Function", "3F")
            if (isBiddingReLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Counts each call for adRequestId and falls back to loadSspAds when the count reaches the
     * batch size. In adMode 1 the target is adsCount; otherwise it is min(adsCount, adMode). For
     * example, adsCount 5 with adMode 2 gives 2, and adsCount 1 with adMode 3 gives 1.
     */
    fun tryLoadAd(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdListener: CrackleAdListener?,
        bidFloor: Double,
        isBiddingReLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        counter: Int,
        maxCounter: Int,
        adsCount: Int,
        crackleInAppBid: CrackleInAppBid,
        isMaxBidLoad: Boolean,
        sspSequence: String,
        adCachePriority: Int,
        adConfig: AdCallback?
    ) {
        try {
            // Keyed by adRequestId, so calls from every index and step of one request add to the
            // same total until it is cleared.
            ParallelAdCounter.incrementParallelCount(adRequestId)
            // The test is for equality, so only the call that lands exactly on the target runs the
            // fallback.
            if (ParallelAdCounter.getParallelCount(adRequestId) == if (adUnitInfo.adMode == 1) adsCount else min(adsCount, adUnitInfo.adMode)) {
                // Cleared before the fallback, so a later batch under the same adRequestId counts
                // from zero again.
                ParallelAdCounter.removeParallelCount(adRequestId)
                loadSspAds(
                    context,
                    adUnitInfo,
                    adRequestId,
                    crackleAdListener,
                    bidFloor,
                    isBiddingReLoad,
                    onAdLoadCompleted,
                    counter,
                    maxCounter,
                    adsCount,
                    crackleInAppBid,
                    isMaxBidLoad,
                    sspSequence,
                    adCachePriority,
                    adConfig
                )
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleInterstitialAd_static_Function", "6")
            if (isBiddingReLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Ends a sequence. Without an adConfig, an in-house entry from getInHouseInfo at the higher of
     * bidFloor and floorPrice is loaded through SSP key "13" at that price, with the entry passed
     * as adConfig. If that load fails and reaches here again with the same adConfig, it goes on to
     * the reload step instead.
     */
    fun loadSspAds(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdListener: CrackleAdListener?,
        bidFloor: Double,
        isBiddingReLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        counter: Int,
        maxCounter: Int,
        adsCount: Int,
        crackleInAppBid: CrackleInAppBid,
        isMaxBidLoad: Boolean,
        sspSequence: String,
        adCachePriority: Int,
        adConfig: AdCallback?
    ) {
        try {
            // adConfig?.let {} yields Unit for a non-null adConfig, so the elvis branch, and with
            // it the in-house lookup, runs only when adConfig is null.
            adConfig?.let {} ?: adUnitInfo.getInHouseInfo(max(bidFloor, adUnitInfo.floorPrice)
            )?.let { inHouseInfo ->
                AdCacheManager.sspMap["13"]?.let { ssp ->
                    CrackleInterstitialAd.adHelper.loadSspAd(
                        ssp,
                        context,
                        adUnitInfo,
                        adRequestId,
                        crackleAdListener,
                        bidFloor,
                        isBiddingReLoad,
                        onAdLoadCompleted,
                        counter,
                        maxCounter,
                        adsCount,
                        max(bidFloor, adUnitInfo.floorPrice),
                        crackleInAppBid,
                        isMaxBidLoad,
                        sspSequence,
                        adCachePriority,
                        inHouseInfo
                    )
                    // On this path neither a reload is scheduled nor onAdLoadCompleted called; the
                    // method ends with the in-house load.
                    return
                }
            }
            val hasMoreLeafAds = AdCacheManager.shouldCacheAd(adUnitInfo)
            // A reload needs all three: shouldCacheAd true, no ad returned yet for adRequestId,
            // and adCachePriority below maxRetries. For example, maxRetries 3 allows reloads from
            // priorities 0, 1 and 2.
            if (hasMoreLeafAds && !AdReturnTracker.isAdReturned(adRequestId) && adCachePriority < adUnitInfo.maxRetries) {
                // The reload starts over at loadAd with counter adCachePriority + 1 after the
                // backoff for that next step. loadAd's defaults fill the rest, so isBiddingReLoad
                // is false and no completion callback is passed on.
                TaskRunner.runBackgroundTaskWithDelay({
                    CrackleInterstitialAd.adHelper.loadAd(
                        context,
                        adUnitInfo,
                        adRequestId,
                        crackleAdListener,
                        bidFloor,
                        counter = adCachePriority + 1
                    )
                }, CrackleAdManager.computeBackoffMillis(adCachePriority + 1))
            }
            // Runs whether or not a reload was scheduled.
            if (isBiddingReLoad) {
                onAdLoadCompleted()
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleInterstitialAd_static_Function", "7")
            if (isBiddingReLoad) {
                onAdLoadCompleted()
            }
        }
    }

    /**
     * Builds the listener for one SSP load and, on a bidding reload, may also arm a timer.
     * isAdStatusReturned is shared between the listener and the timed task; the task acts only if
     * getAndSet still finds it false.
     */
    internal fun buildAdRequest(
        sspName: String,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdListener: CrackleAdListener?,
        bidFloor: Double,
        isBiddingReLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        counter: Int,
        maxCounter: Int,
        adsCount: Int,
        crackleInAppBid: CrackleInAppBid,
        isMaxBidLoad: Boolean,
        sspSequence: String,
        adCachePriority: Int,
        loadStartTime: Long,
        adConfig: AdCallback?,
        reload: Boolean,
        newAdListener: CrackleNewAdListener? = null
    ): InterstitialAdListenerImpl {
        val isAdStatusReturned = AtomicBoolean(false)

        // Each call creates a new listener; only one is returned per buildAdRequest call, and all
        // of them share the same isAdStatusReturned.
        fun getAdListenerImpl(): InterstitialAdListenerImpl {
            return InterstitialAdListenerImpl(
                adRequestId, crackleInAppBid, sspName, isBiddingReLoad, onAdLoadCompleted, isAdStatusReturned,
                adUnitInfo, loadStartTime, context, crackleAdListener, bidFloor, counter, maxCounter, adsCount,
                isMaxBidLoad, sspSequence, adCachePriority, adConfig, newAdListener
            )
        }

        if (isBiddingReLoad) {
            try {
                // No timer when delayMillis is 0, when an adConfig is present, or when the caller
                // passed reload false; the listener is then the only way onward.
                if (adUnitInfo.delayMillis == 0L || adConfig != null || !reload) {
                    return getAdListenerImpl()
                }
                // adMode 1: after delayMillis, retryLoadAdWithSsp moves on unless the request
                // already has an ad or the flag is already set.
                if (adUnitInfo.adMode == 1) {
                    TaskRunner.runBackgroundTaskWithDelay({
                        CrackleInterstitialAd.adHelper.retryLoadAdWithSsp(
                            isAdStatusReturned,
                            sspName,
                            context,
                            adUnitInfo,
                            adRequestId,
                            crackleAdListener,
                            bidFloor,
                            isBiddingReLoad,
                            onAdLoadCompleted,
                            counter,
                            maxCounter,
                            adsCount,
                            crackleInAppBid,
                            isMaxBidLoad,
                            sspSequence,
                            adCachePriority,
                            adConfig
                        )
                    }, adUnitInfo.delayMillis)
                    return getAdListenerImpl()
                } else if (counter == 0) {
                    // In other modes the timer is armed only for counter 0, the first SSP index;
                    // later indexes, such as counter 1 in adMode 2, get no timer and fall through
                    // to the last return.
                    TaskRunner.runBackgroundTaskWithDelay({
                        // getAndSet checks and claims the flag in one step, so after this task
                        // passes, any other holder of the same flag sees true.
                        if (!AdReturnTracker.isAdReturned(adRequestId) && !isAdStatusReturned.getAndSet(true)) {
                            CrackleInterstitialAd.adHelper.loadSspAds(
                                context,
                                adUnitInfo,
                                adRequestId,
                                crackleAdListener,
                                bidFloor,
                                isBiddingReLoad,
                                onAdLoadCompleted,
                                counter,
                                maxCounter,
                                adsCount,
                                crackleInAppBid,
                                isMaxBidLoad,
                                sspSequence,
                                adCachePriority,
                                adConfig
                            )
                        }
                    }, adUnitInfo.delayMillis)
                    return getAdListenerImpl()
                }
            } catch (e: Throwable) {
                ErrorLogger.reportError(e.stackTraceToString(), "CrackleInterstitialAd_static_Function", "4")
                // Called without testing isBiddingReLoad because this catch can only be reached
                // inside that branch.
                onAdLoadCompleted()
                return getAdListenerImpl()
            }
        }
        return getAdListenerImpl()
    }

    /**
     * Decides what follows a failed or timed-out SSP at index counter. The flag check makes the
     * first caller the only one to continue. On a bidding reload, a valid cached bid from another
     * network is preferred; otherwise the next index loads while one remains, and only after the
     * last index does a cached bid get its turn. If no branch applies, or sspMap lacks the bid's
     * network, nothing more starts here.
     */
    fun retryLoadAdWithSsp(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        crackleAdListener: CrackleAdListener?,
        bidFloor: Double,
        isBiddingReLoad: Boolean,
        onAdLoadCompleted: () -> Unit,
        counter: Int,
        maxCounter: Int,
        adsCount: Int,
        crackleInAppBid: CrackleInAppBid,
        isMaxBidLoad: Boolean,
        sspSequence: String,
        adCachePriority: Int,
        adConfig: AdCallback?
    ) {
        try {
            // The || short-circuits: once an ad was returned the flag is left untouched; otherwise
            // this call sets it, and returns only if it was already set.
            if (AdReturnTracker.isAdReturned(adRequestId) || isAdStatusReturned.getAndSet(true)) {
                return
            }
            // On a bidding reload, a valid cached bid from a different SSP is tried at once at its
            // price. isBiddingReLoad is passed as true explicitly.
            if (isBiddingReLoad && crackleInAppBid.isValid()
                && crackleInAppBid.network != sspName
            ) {
                // isBiddingReLoad is forced to true on this path, the cached bid's price becomes
                // the floor, and the return keeps the later branches from running.
                AdCacheManager.sspMap[crackleInAppBid.network]?.let { ssp ->
                    CrackleInterstitialAd.adHelper.loadSspAd(
                        ssp,
                        context,
                        adUnitInfo,
                        adRequestId,
                        crackleAdListener,
                        bidFloor,
                        true,
                        onAdLoadCompleted,
                        counter,
                        maxCounter,
                        adsCount,
                        crackleInAppBid.price,
                        crackleInAppBid,
                        isMaxBidLoad,
                        sspSequence,
                        adCachePriority,
                        adConfig
                    )
                    return
                }
            } else if (counter < maxCounter - 1) {
                // Advances one index: counter + 1 becomes the new maxCounter and the sequence
                // counter resets to 0, which re-enables its single empty-list retry. For example,
                // counter 0 with maxCounter 3 loads from index 1, while counter 2 fails the test
                // and goes to the last branch. The bid passed on is
                // crackleInAppBid.expireBidFor(sspName).
                loadAdSequence(
                    context, adUnitInfo, adRequestId, crackleAdListener, bidFloor, isBiddingReLoad,
                    onAdLoadCompleted, 0, counter + 1,
                    crackleInAppBid.expireBidFor(sspName),
                    isMaxBidLoad,
                    AdErrors.internalError, adCachePriority
                )
                return
            } else if (crackleInAppBid.isValid() &&
                crackleInAppBid.network != sspName
            ) {
                // Last index reached: a still-valid cached bid from a different network is loaded
                // at its price, keeping isBiddingReLoad as passed in.
                AdCacheManager.sspMap[crackleInAppBid.network]?.let { ssp ->
                    CrackleInterstitialAd.adHelper.loadSspAd(
                        ssp,
                        context,
                        adUnitInfo,
                        adRequestId,
                        crackleAdListener,
                        bidFloor,
                        isBiddingReLoad,
                        onAdLoadCompleted,
                        counter,
                        maxCounter,
                        adsCount,
                        crackleInAppBid.price,
                        crackleInAppBid,
                        isMaxBidLoad,
                        sspSequence,
                        adCachePriority,
                        adConfig
                    )
                    return
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CrackleInterstitialAd_static_Function", "5")
            if (isBiddingReLoad) {
                onAdLoadCompleted()
            }
        }
    }
}
