/*
 * Loads an app-open ad for one ad unit by walking an ordered list of SSPs in batches of up to
 * adInfo.adMode at a time, with a bidding route through MaxBidHelper and an in-house fallback at
 * the end. loadAd passes the request through FrequencyCapManager. loadAdsSequentially filters and
 * orders the SSPs and calls loadAdForSsp for each slot, which either hands a bidding SSP to
 * MaxBidHelper or sends the request through requestAdFromSsp. Each request gets an
 * AppOpenAdListener from createAppOpenAd, which for bid loads may also arm a timer that later
 * advances the waterfall through tryLoadNext or loadAdInternal. Progress is tracked per requestId
 * in AdReturnTracker and ParallelAdCounter, and per listener in an AtomicBoolean that the timer
 * paths claim with getAndSet before they act. loadAdInternal closes a round: it tries the SSP
 * keyed "13" with getInHouseInfo units, and otherwise may schedule a backed-off reload.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.getInHouseInfo
import tech.jalvalor.core_sdk.core.getAddOnAdUnits
import tech.jalvalor.core_sdk.core.BidCacheUtils.expireBidFor
import tech.jalvalor.core_sdk.core.BidCacheUtils.isValid
import tech.jalvalor.core_sdk.core.FreqCapTracker
import tech.jalvalor.core_sdk.core.hasFloorPriceAdUnit
import tech.jalvalor.core_sdk.core.getFloorPriceAdUnit
import tech.jalvalor.core_sdk.core.getSspListWithMemory
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.AdRequestUtils
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.BidPriceCalculator
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.FrequencyCapManager
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.core.MaxBidHelper
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.SspFloorPrice
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no fields of its own. Every value it reads or changes lives in shared objects such as
 * AdCacheManager, AdReturnTracker, ParallelAdCounter and FreqCapTracker, so calls for different
 * requests share no state inside this class.
 */
internal class AppOpenAdLoader {

    /**
     * Loads one SSP at waterfall position sequenceIdx. In the calls from loadAdsSequentially,
     * attempts carries the waterfall size, bidCount carries that size plus any extra
     * pParams.network entry, pFloor is the floor for this SSP and packages is the joined SSP
     * sequence. An SSP that can be requested goes either to MaxBidHelper or to requestAdFromSsp.
     * One that cannot is counted as done through loadIfSlotAvailable, and in adMode 1 it is also
     * handed to tryLoadNext.
     */
    internal fun loadAdForSsp(
        ssp: SSP,
        context: Context,
        adInfo: AdUnitInfo,
        requestId: String,
        isAutoShow: Boolean,
        lowestFloor: Double,
        isLoadingForBid: Boolean,
        onLoadComplete: () -> Unit,
        sequenceIdx: Int,
        attempts: Int,
        bidCount: Int,
        pFloor: Double,
        pParams: CrackleInAppBid,
        noFill: Boolean,
        packages: String,
        idxIndex: Int,
        rParams: AdCallback?
    ) {
        try {
            // The pParams.fallbackAdUnit id is used only for the SSP named in pParams.network and
            // only when adInfo.adMode is 1; every other case asks getFloorPriceAdUnit with pFloor.
            val adUnitId = if (pParams.network == ssp.name && adInfo.adMode == 1) {
                pParams.fallbackAdUnit
            } else {
                adInfo.getFloorPriceAdUnit(context, ssp, ssp.name, pFloor)
            }
            val appOpen = AdFormat2.AO
            // getSspListWithMemory returns a pair. first is passed on only as the sspNames for the
            // reporting bundle, while second decides below whether this SSP may be requested at
            // all.
            val sspLists = context.getSspListWithMemory(appOpen)
            // An SSP that is not in the second list, or that has neither an ad unit id nor
            // rParams, is not requested. Control drops to the code after this block, which counts
            // it as done.
            if (sspLists.second.contains(ssp.name) && (adUnitId.isNotEmpty() || rParams != null)) {
                // Outside of parallel mode a bidding SSP goes through the bid manager first
                if (ssp.isBidSupported() && adInfo.adMode != 1) {
                    // Called here for its side effect. With isLoadingForBid true, a non-zero
                    // adInfo.aq and no rParams, it arms the timeout timer before the bid goes out.
                    // The listener it returns is not kept on this route.
                    createAppOpenAd(
                        ssp.name,
                        context,
                        adInfo,
                        requestId,
                        null,
                        lowestFloor,
                        isLoadingForBid,
                        onLoadComplete,
                        sequenceIdx,
                        attempts,
                        bidCount,
                        pParams,
                        noFill,
                        packages,
                        idxIndex,
                        System.currentTimeMillis(),
                        rParams,
                        true,
                        null,
                        isAutoShow
                    )
                    // Bids on this one SSP for the AO format at pFloor. AppOpenFailureHandler and
                    // AdLoadResultLambda receive the same load arguments this call got, so they
                    // carry the position, counts and sequence string on with the result.
                    MaxBidHelper.requestMaxBids(
                        context,
                        listOf(SspFloorPrice(ssp, pFloor)),
                        listOf(appOpen),
                        adInfo,
                        isLoadingForBid,
                        AppOpenFailureHandler(
                            context,
                            adInfo,
                            requestId,
                            isAutoShow,
                            lowestFloor,
                            isLoadingForBid,
                            onLoadComplete,
                            sequenceIdx,
                            attempts,
                            bidCount,
                            pParams,
                            noFill,
                            packages,
                            idxIndex,
                            rParams
                        ),
                        AdLoadResultLambda(
                            sspLists,
                            adInfo,
                            ssp,
                            context,
                            requestId,
                            lowestFloor,
                            isLoadingForBid,
                            onLoadComplete,
                            sequenceIdx,
                            attempts,
                            bidCount,
                            noFill,
                            packages,
                            idxIndex,
                            rParams,
                            isAutoShow
                        )
                    )
                    // Returning here keeps the bid route from also sending a direct request to the
                    // same SSP.
                    return
                }
                // When rParams carries an adUnitOverride, that id wins over the one chosen above.
                // Otherwise adUnitId is used.
                val sspAdUnitId = rParams?.adUnitOverride ?: adUnitId
                // Bidding SSPs reach this call only when adInfo.adMode is 1, and markFreqCap is
                // then false, so they are not marked in FreqCapTracker after the request.
                requestAdFromSsp(
                    adInfo,
                    ssp,
                    context,
                    requestId,
                    lowestFloor,
                    isLoadingForBid,
                    onLoadComplete,
                    sequenceIdx,
                    attempts,
                    bidCount,
                    noFill,
                    packages,
                    idxIndex,
                    rParams,
                    isAutoShow,
                    sspAdUnitId,
                    pFloor,
                    pParams,
                    sspLists.first,
                    !ssp.isBidSupported()
                )
                // The request is in flight. From here the load goes on through the
                // AppOpenAdListener that requestAdFromSsp built and any timer createAppOpenAd
                // armed.
                return
            }
            // When adInfo.adMode is 1, both calls run. tryLoadNext gets a fresh flag, so it is not
            // deduplicated against any listener, and loadIfSlotAvailable still counts this SSP as
            // finished in its batch.
            if (adInfo.adMode == 1) {
                tryLoadNext(
                    AtomicBoolean(false),
                    ssp.name,
                    context,
                    adInfo,
                    requestId,
                    isAutoShow,
                    lowestFloor,
                    isLoadingForBid,
                    onLoadComplete,
                    sequenceIdx,
                    attempts,
                    bidCount,
                    pParams,
                    noFill,
                    packages,
                    idxIndex,
                    rParams
                )
            }
            // Counts this unused SSP toward the current batch. A batch whose members are all
            // unusable therefore still reaches loadAdInternal once its last member is counted.
            loadIfSlotAvailable(
                context,
                adInfo,
                requestId,
                isAutoShow,
                lowestFloor,
                isLoadingForBid,
                onLoadComplete,
                sequenceIdx,
                attempts,
                bidCount,
                pParams,
                noFill,
                packages,
                idxIndex,
                rParams
            )
        } catch (throwable: Throwable) {
            // The third argument tags the method that failed. Each catch block in this class uses
            // its own tag.
            ErrorLogger.reportError(
                throwable.stackTraceToString(),
                "CrackleAppOpenAd_static_Function", "3"
            )
            // On failure the completion callback runs only for bid loads. This matches
            // loadAdInternal, which also calls it only when isLoadingForBid is true.
            if (isLoadingForBid) onLoadComplete()
        }
    }

    /**
     * Builds and orders the usable SSPs for this unit and launches the batch that starts at
     * waterfall position attempts. sequenceIdx gates the single empty-list retry (0 on the first
     * pass, 1 on the retry) and is also handed to the bid handlers. tryLoadNext resets it to 0
     * each time it moves attempts forward. When the list is used up, the pParams.network SSP or
     * loadAdInternal takes over.
     */
    internal fun loadAdsSequentially(
        context: Context,
        adInfo: AdUnitInfo,
        requestId: String,
        isAutoShow: Boolean,
        lowestFloor: Double,
        isLoadingForBid: Boolean,
        onLoadComplete: () -> Unit,
        sequenceIdx: Int,
        attempts: Int,
        pParams: CrackleInAppBid,
        noFill: Boolean,
        pError: AdsError,
        idxIndex: Int
    ) {
        try {
            // The filters run in order: choice of SSPs by mode, then app-open or bid support, then
            // an ad unit at the floor, then the frequency cap. Outside test and auto-show mode,
            // key "13" is left out here; loadAdInternal reaches that key directly with
            // getInHouseInfo units. An SSP that requestAdFromSsp recorded with
            // FreqCapTracker.recordLoad drops out while it stays capped.
            val sspList = AdCacheManager.sspMap.entries
                .filter {
                    // Test-ad mode and auto-show take every SSP that supports test ads, ignoring
                    // the configured list in adInfo.sspNames.
                    if (CrackleSettings.isTestAdEnabled == true || isAutoShow) {
                        it.value.isCrackleTestAdSupported()
                    } else {
                        adInfo.sspNames.contains(it.key) && (it.key != "13")
                    }
                }
                .filter { it.value.isAppOpenSupported() || it.value.isBidSupported() }
                .filter {
                    // The floor tested is the largest of the three, e.g. lowestFloor 0.5,
                    // pParams.price 1.2 and adInfo.floorPrice 0.8 give 1.2.
                    adInfo.hasFloorPriceAdUnit(
                        context,
                        it.value,
                        max(lowestFloor, max(pParams.price, adInfo.floorPrice))
                    )
                }
                .filter { !FreqCapTracker.isFreqCapped(it.key, adInfo) }

            if (sspList.isEmpty()) {
                // Retry once after a short delay before giving up on this round
                if (sequenceIdx < 1) {
                    // Runs as a delayed background task, so this call returns at once. attempts,
                    // pParams and pError are passed on unchanged.
                    TaskRunner.runBackgroundTaskWithDelay(
                        {
                            loadAdsSequentially(
                                context,
                                adInfo,
                                requestId,
                                isAutoShow,
                                lowestFloor,
                                isLoadingForBid,
                                onLoadComplete,
                                sequenceIdx + 1,
                                attempts,
                                pParams,
                                noFill,
                                pError,
                                idxIndex
                            )
                        },
                        200L
                    )
                } else {
                    // Called with attempts 0, bidCount 0 and an empty sequence string because no
                    // waterfall was built. The current attempts value goes in as its sequenceIdx.
                    loadAdInternal(
                        context,
                        adInfo,
                        requestId,
                        isAutoShow,
                        lowestFloor,
                        isLoadingForBid,
                        onLoadComplete,
                        attempts,
                        0,
                        0,
                        pParams,
                        noFill,
                        "",
                        idxIndex,
                        null
                    )
                }
                // Without this return, an empty list would fall through to the waterfall code
                // below and reach loadAdInternal a second time.
                return
            }

            // With adInfo.adMode 1 and noFill false, bidding SSPs go to MaxBidManager and the
            // waterfall below is skipped. If none of the filtered SSPs bid, the waterfall runs
            // instead.
            if (adInfo.adMode == 1 && !noFill) {
                // Only the bidders that passed every filter above are collected.
                val supportedBidServices = sspList.filter { it.value.isBidSupported() }
                    .map { it.value }
                    .toMutableList()
                if (supportedBidServices.isNotEmpty()) {
                    // sortSspSelection gets an empty request id here, while the waterfall call
                    // below passes requestId. Its entries pair each SSP with a floor, the same
                    // shape as the SspFloorPrice built in loadAdForSsp.
                    val servicesWithCalculatedPrice = BidPriceCalculator.sortSspSelection(
                        supportedBidServices,
                        adInfo,
                        "",
                        pParams,
                        lowestFloor
                    )
                    // The failure and result handlers get the current sequenceIdx and attempts, so
                    // a later round can pick up at the same position. pError goes only to the
                    // result handler.
                    MaxBidHelper.requestMaxBids(
                        context,
                        servicesWithCalculatedPrice,
                        listOf(AdFormat2.AO),
                        adInfo,
                        isLoadingForBid,
                        AppOpenAdFailureLambda(
                            context,
                            adInfo,
                            requestId,
                            isAutoShow,
                            lowestFloor,
                            isLoadingForBid,
                            onLoadComplete,
                            sequenceIdx,
                            attempts,
                            pParams,
                            idxIndex
                        ),
                        AppOpenLoadResultHandler(
                            context,
                            adInfo,
                            requestId,
                            isAutoShow,
                            lowestFloor,
                            isLoadingForBid,
                            onLoadComplete,
                            sequenceIdx,
                            attempts,
                            pError,
                            idxIndex
                        )
                    )
                    // Returning keeps the waterfall below from starting while the bids are out.
                    return
                }
            }

            // When adInfo.adMode is 1, bidders are left out of the waterfall list; they appear only
            // in the sequence string built below.
            val waterfallOrders = if (adInfo.adMode == 1) {
                sspList
                    .filter { !it.value.isBidSupported() }
                    .map { it.value }
                    .toMutableList()
            } else {
                // Outside adMode 1, bidders stay in the waterfall and are sent to MaxBidHelper one
                // at a time by loadAdForSsp.
                sspList
                    .map { it.value }
                    .toMutableList()
            }

            // Each entry holds an SSP and the floor it is requested at. An entry's index in this
            // list is the waterfall position that attempts and sequenceIdx refer to.
            val modifiedList = BidPriceCalculator.sortSspSelection(
                waterfallOrders,
                adInfo,
                requestId,
                pParams,
                lowestFloor
            )

            // The sequence is the SSP names joined with no separator. When adInfo.adMode is 1, it
            // is pParams.network, then the waterfall in calculated order, then the remaining
            // bidders. For example, pParams.network "A", waterfall [B, C] and bidders [A, D] give
            // "ABCD". Otherwise it is the waterfall sorted by SspComparator.
            val sortedWaterfallOrders =
                if (adInfo.adMode == 1) {
                    // Bidders other than pParams.network, in sspList order. pParams.network is
                    // left out because it is already appended first.
                    val allSspList = sspList
                        .filter { it.value.isBidSupported() && it.value.name != pParams.network }
                        .map { it.value }
                        .toMutableList()

                    StringBuilder().apply {
                        append(pParams.network)
                        for (item in modifiedList) {
                            append(item.ssp.name)
                        }
                        for (ssp in allSspList) {
                            append(ssp.name)
                        }
                    }.toString()
                } else {
                    // sortedWith returns a new list, so modifiedList keeps the calculated order
                    // used for positions. The string can therefore differ from the launch order.
                    modifiedList
                        .sortedWith(SspComparator())
                        .joinToString(separator = "") {
                            it.ssp.name
                        }
                }

            // attempts at or past the list size means every waterfall entry has been tried. The
            // pParams.network SSP then gets a last try at pParams.price, but only if it survived
            // the filters above, since it is looked up in sspList. Otherwise control passes to
            // loadAdInternal.
            if (attempts >= modifiedList.size) {
                // isValid comes from BidCacheUtils. tryLoadNext applies the same check before it
                // turns to pParams.network.
                if (pParams.isValid()) {
                    val ssp = sspList.find { it.key == pParams.network }?.value
                    // attempts is passed as the position, and it is at least the list size. If
                    // this load times out, the timer path through tryLoadNext finds no waterfall
                    // entry left; for example, size 3 and position 3 fail the test 3 < 2. The
                    // floor is pParams.price rather than a calculated one.
                    if (ssp != null) {
                        // The count passed as bidCount adds one for the pParams.network entry when
                        // that name is non-empty and not in the waterfall, e.g. 3 waterfall entries
                        // plus "A" give 4.
                        CrackleAppOpenAd.adLoader.loadAdForSsp(
                            ssp,
                            context,
                            adInfo,
                            requestId,
                            isAutoShow,
                            lowestFloor,
                            isLoadingForBid,
                            onLoadComplete,
                            attempts,
                            modifiedList.size,
                            modifiedList.size + if (pParams.network.isNotEmpty() && modifiedList.none { it.ssp.name == pParams.network }) 1 else 0,
                            pParams.price,
                            pParams,
                            noFill,
                            sortedWaterfallOrders,
                            idxIndex, null
                        )
                        // This return means loadAdInternal runs only when the pParams.network
                        // fallback is not possible.
                        return
                    }
                }
                // Closes the waterfall: the in-house SSP is tried first, otherwise a backed-off
                // reload may be scheduled.
                loadAdInternal(
                    context,
                    adInfo,
                    requestId,
                    isAutoShow,
                    lowestFloor,
                    isLoadingForBid,
                    onLoadComplete,
                    attempts,
                    modifiedList.size,
                    modifiedList.size + if (pParams.network.isNotEmpty() && modifiedList.none { it.ssp.name == pParams.network }) 1 else 0,
                    pParams,
                    noFill,
                    "",
                    idxIndex,
                    null
                )
            } else {
                // Launches up to adInfo.adMode SSPs starting at position attempts; getOrNull skips
                // positions past the end. With attempts 2, adInfo.adMode 3 and four entries,
                // positions 2 and 3 load and position 4 is skipped.
                for (i in attempts..<attempts + adInfo.adMode) {
                    // Each launched SSP gets its own position i as sequenceIdx and the floor
                    // calculated for it. All of them share the same sequence string and counts,
                    // which loadIfSlotAvailable uses to size the batch.
                    modifiedList.getOrNull(i)?.let { sspSortInfo ->
                        CrackleAppOpenAd.adLoader.loadAdForSsp(
                            sspSortInfo.ssp,
                            context,
                            adInfo,
                            requestId,
                            isAutoShow,
                            lowestFloor,
                            isLoadingForBid,
                            onLoadComplete,
                            i,
                            modifiedList.size,
                            modifiedList.size + if (pParams.network.isNotEmpty() && modifiedList.none { it.ssp.name == pParams.network }) 1 else 0,
                            sspSortInfo.floorPrice,
                            pParams,
                            noFill,
                            sortedWaterfallOrders,
                            idxIndex, null
                        )
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Each launched load has its own catch, so only an exception from the filters, the
            // sorting or the string building ends up here and stops the round.
            ErrorLogger.reportError(
                throwable.stackTraceToString(),
                "CrackleAppOpenAd_static_Function", "2"
            )
            if (isLoadingForBid) onLoadComplete()
        }
    }

    /**
     * Moves on after the SSP named sspName has ended without a returned ad. The two guards turn
     * the call into a no-op once the request has a returned ad or once this flag was claimed, so
     * two callers holding the same flag cannot both advance. The branches then try pParams.network
     * for bid loads, the next waterfall position, or pParams.network as a final step.
     */
    internal fun tryLoadNext(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adInfo: AdUnitInfo,
        requestId: String,
        isAutoShow: Boolean,
        lowestFloor: Double,
        isLoadingForBid: Boolean,
        onLoadComplete: () -> Unit,
        sequenceIdx: Int,
        attempts: Int,
        bidCount: Int,
        pParams: CrackleInAppBid,
        noFill: Boolean,
        packages: String,
        idxIndex: Int,
        rParams: AdCallback?
    ) {
        try {
            // A request that already returned an ad needs no further loads. Because this check
            // comes first, the flag is left unclaimed in that case.
            if (AdReturnTracker.isAdReturned(requestId)) return
            // getAndSet is atomic, so when two threads reach this line with the same flag, only
            // the first continues.
            if (isAdStatusReturned.getAndSet(true)) return
            // Branch order matters: a bid-mode load goes to the pParams.network SSP before the
            // waterfall is advanced. When no branch matches, nothing further is loaded from here.
            when {
                // Reached for bid loads. Loads pParams.network at pParams.price with
                // isLoadingForBid forced true and the same position and counts. If sspMap has no
                // entry for that name, nothing more happens in this call.
                isLoadingForBid && pParams.isValid()
                        && pParams.network != sspName -> {
                    AdCacheManager.sspMap[pParams.network]?.let { ssp ->
                        CrackleAppOpenAd.adLoader.loadAdForSsp(
                            ssp,
                            context,
                            adInfo,
                            requestId,
                            isAutoShow,
                            lowestFloor,
                            true,
                            onLoadComplete,
                            sequenceIdx,
                            attempts,
                            bidCount,
                            pParams.price,
                            pParams,
                            noFill,
                            packages,
                            idxIndex, rParams
                        )
                    }
                }

                // attempts here carries the waterfall size, so this branch holds while an entry
                // remains after sequenceIdx. With size 3, sequenceIdx 1 continues at position 2,
                // while sequenceIdx 2 falls through. The call restarts the empty-list retry
                // counter at 0, moves the position to sequenceIdx + 1, and passes the params that
                // expireBidFor returns for this SSP.
                sequenceIdx < attempts - 1 -> {
                    loadAdsSequentially(
                        context,
                        adInfo,
                        requestId,
                        isAutoShow,
                        lowestFloor,
                        isLoadingForBid,
                        onLoadComplete,
                        0,
                        sequenceIdx + 1,
                        pParams.expireBidFor(sspName),
                        noFill,
                        AdErrors.internalError,
                        idxIndex
                    )

                }

                // Reached only when isLoadingForBid is false, because the same pParams test on a
                // bid load matches the first branch. The waterfall is used up by then, so
                // pParams.network gets the final try. When the SSP that ended is pParams.network
                // itself, neither this branch nor the first one matches, so it is not requested
                // twice in a row.
                pParams.isValid() && pParams.network != sspName -> {
                    AdCacheManager.sspMap[pParams.network]?.let { ssp ->
                        CrackleAppOpenAd.adLoader.loadAdForSsp(
                            ssp,
                            context,
                            adInfo,
                            requestId,
                            isAutoShow,
                            lowestFloor,
                            isLoadingForBid,
                            onLoadComplete,
                            sequenceIdx,
                            attempts,
                            bidCount,
                            pParams.price,
                            pParams,
                            noFill,
                            packages,
                            idxIndex, rParams
                        )
                    }
                }
            }
        } catch (throwable: Throwable) {
            ErrorLogger.reportError(
                throwable.stackTraceToString(),
                "CrackleAppOpenAd_static_Function", "5"
            )
            if (isLoadingForBid) onLoadComplete()
        }
    }

    /**
     * These functions need no instance. Where they must reach instance methods, they go through
     * CrackleAppOpenAd.adLoader.
     */
    companion object {

        /**
         * Sends the request to one SSP. It builds the listener, the failure and revenue reporters,
         * the rounded floor, the report values and any add-on units, then calls ssp.loadAppOpenAd.
         * The frequency-cap mark and the request stats are recorded only after that call returns
         * without throwing.
         */
        fun requestAdFromSsp(
            adInfo: AdUnitInfo,
            ssp: SSP,
            context: Context,
            requestId: String,
            lowestFloor: Double,
            isLoadingForBid: Boolean,
            onLoadComplete: () -> Unit,
            sequenceIdx: Int,
            attempts: Int,
            bidCount: Int,
            noFill: Boolean,
            packages: String,
            idxIndex: Int,
            rParams: AdCallback?,
            isAutoShow: Boolean,
            adUnitId: String,
            pFloor: Double,
            pParams: CrackleInAppBid,
            sspNames: List<String>,
            markFreqCap: Boolean
        ) {
            try {
                val index = adInfo.sspNames.indexOf(ssp.name)
                // The value comes from adInfo.sspDurations at the same index the SSP has in
                // adInfo.sspNames. An SSP missing from that list, or past the end of that list,
                // gets 0. A bidding SSP with 4000 is passed 3000 below.
                val fraction = if (index >= 0 && index < adInfo.sspDurations.size) adInfo.sspDurations[index].toLong() else 0L
                // Created before the request, so any timer it arms (see createAppOpenAd) starts
                // before loadAppOpenAd is called. loadStartTime is the current time.
                val appOpenAdListener = createAppOpenAd(
                    ssp.name,
                    context,
                    adInfo,
                    requestId,
                    null,
                    lowestFloor,
                    isLoadingForBid,
                    onLoadComplete,
                    sequenceIdx,
                    attempts,
                    bidCount,
                    pParams,
                    noFill,
                    packages,
                    idxIndex,
                    System.currentTimeMillis(),
                    rParams,
                    true,
                    null,
                    isAutoShow
                )
                val failureHandlerSSP = SspLoadFailureReporter(
                    context,
                    adInfo,
                    ssp,
                    rParams
                )
                val revenueReportingSSP = SspRevenueReporter(
                    adInfo,
                    ssp,
                )
                // The floor sent with the request is pFloor rounded by AdCacheManager.roundPrice
                // for this SSP. The add-on floor below is rounded the same way.
                val modifiedPriceWithFixFloor =
                    AdCacheManager.roundPrice(ssp.name, pFloor)
                // When rParams is present, its six fields replace pParams.payload as the report
                // values.
                val pReportParams = if (rParams != null) {
                    listOf(rParams.d, rParams.e, rParams.f, rParams.l, rParams.m, rParams.n)
                } else pParams.payload

                // Only SSPs that support add-on ad unit ids for AO get extra parameters, and the
                // floor is recomputed with a commission only under dynamic bidding.
                val onlineApiParams =
                    if (ssp.isAddOnAdUnitIdSupported(AdFormat2.AO)) {
                        // Starts from the same pFloor as the main request. Without dynamic
                        // bidding, the add-on units are looked up at that floor unchanged.
                        var addOnFloor = pFloor
                        if (AdRequestUtils.isDynamicBidding(adInfo)) {
                            // Swap the ad unit's commission for the SSP's own one, falling back to
                            // the unit's default margin
                            val adSourceCommission =
                                adInfo.sspConfigs.find { it.name == ssp.name }?.margin
                                    ?: adInfo.defaultMargin
                            // For example, margin 0.2, pFloor 1.0 and cj 0.1 give 0.8 × 1.0 / 0.9
                            // ≈ 0.889 before rounding. A margin equal to cj leaves pFloor
                            // unchanged.
                            val updatedFloorPriceWithCommission =
                                (1 - adSourceCommission) * pFloor / (1 - adInfo.cj)
                            addOnFloor = AdCacheManager.roundPrice(ssp.name, updatedFloorPriceWithCommission)
                        }
                        adInfo.getAddOnAdUnits(context, ssp, addOnFloor)
                    } else {
                        emptyMap()
                    }

                // If this call throws, the frequency-cap mark and the SSP request stats below are
                // skipped, and the catch block reports the failure.
                ssp.loadAppOpenAd(
                    context,
                    adUnitId,
                    appOpenAdListener,
                    failureHandlerSSP,
                    revenueReportingSSP,
                    modifiedPriceWithFixFloor,
                    pReportParams,
                    onlineApiParams,
                    adInfo.aq,
                    adInfo.ch,
                    AdCacheManager.buildReportingBundle(
                        context,
                        ssp,
                        adUnitId,
                        adInfo.b,
                        lowestFloor,
                        packages,
                        isLoadingForBid,
                        sspNames
                    ),
                    adInfo.v,
                    // Bidding SSPs get three quarters of the configured value
                    if (ssp.isBidSupported()) (fraction * 0.75).toLong() else fraction,
                    adInfo.b,
                    false,
                    isAutoShow,
                )

                // Callers in this class pass !ssp.isBidSupported(), so only waterfall SSPs feed
                // the frequency-cap filter in loadAdsSequentially.
                if (markFreqCap) {
                    FreqCapTracker.recordLoad(ssp.name, adInfo)
                }
                // Counted for every request that got this far, whether or not it was marked for
                // frequency capping.
                AdStatsTracker.recordSspRequest(adInfo.b, ssp.name, isLoadingForBid)
            } catch (throwable: Throwable) {
                ErrorLogger.reportError(
                    throwable.stackTraceToString(),
                    "CrackleAppOpenAd_static_Function", "3F"
                )
                if (isLoadingForBid) onLoadComplete()
            }
        }

        /**
         * Entry point for a load. With the defaults, a plain call is a non-bid, non-auto-show load
         * at floor 0 with a no-op completion callback and sequenceIdx 0. The load itself is
         * carried by AppOpenLoadTask and AppOpenLoadAction, which are handed to
         * FrequencyCapManager.checkFrequencyCapForLoad together with
         * CrackleAppOpenAd.sdkInitialized and the bid flag.
         */
        fun loadAd(
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String = System.currentTimeMillis().toString(),
            isAutoShow: Boolean = false,
            lowestFloor: Double = 0.0,
            isLoadingForBid: Boolean = false,
            onAdLoadCompleted: () -> Unit = {},
            sequenceIdx: Int = 0,
        ) {
            try {
                // The default request id is the current time in milliseconds as a string, so two
                // calls in the same millisecond share it. AdStatsTracker.recordRequest runs only
                // after FrequencyCapManager.checkFrequencyCapForLoad returns, and is skipped if that call throws.
                FrequencyCapManager.checkFrequencyCapForLoad(
                    adUnitInfo,
                    null,
                    null,
                    isLoadingForBid,
                    CrackleAppOpenAd.sdkInitialized,
                    AppOpenLoadTask(context, adUnitInfo, isAutoShow, lowestFloor, sequenceIdx),
                    AppOpenLoadAction(
                        context,
                        adUnitInfo,
                        adRequestId,
                        isAutoShow,
                        lowestFloor,
                        isLoadingForBid,
                        onAdLoadCompleted,
                        sequenceIdx
                    )
                )
                AdStatsTracker.recordRequest(adUnitInfo.b)
            } catch (throwable: Throwable) {
                ErrorLogger.reportError(
                    throwable.stackTraceToString(),
                    "CrackleAppOpenAd_static_Function", "1"
                )
                if (isLoadingForBid) onAdLoadCompleted()
            }
        }

        /**
         * Closes a waterfall round. With no rParams, it first tries the SSP keyed "13" using the
         * units from getInHouseInfo. That load carries those units as rParams, so when it later
         * reaches this method the in-house step is skipped and the round cannot repeat it.
         * Otherwise it may schedule a fresh loadAd after a backoff, and for bid loads it calls
         * onLoadComplete.
         */
        fun loadAdInternal(
            context: Context,
            adInfo: AdUnitInfo,
            requestId: String,
            isAutoShow: Boolean,
            lowestFloor: Double,
            isLoadingForBid: Boolean,
            onLoadComplete: () -> Unit,
            sequenceIdx: Int,
            attempts: Int,
            bidCount: Int,
            pParams: CrackleInAppBid,
            noFill: Boolean,
            packages: String,
            idx: Int,
            rParams: AdCallback?
        ) {
            try {
                if (rParams == null) {
                    // The floor is the higher of the two values; for example, lowestFloor 0.3 and
                    // adInfo.floorPrice 0.5 ask for in-house units at 0.5.
                    val grpAdUnits = adInfo.getInHouseInfo(
                        max(lowestFloor, adInfo.floorPrice),
                    )
                    if (grpAdUnits != null) {
                        // If getInHouseInfo returns null, or sspMap has no key "13", the code
                        // falls through to the reload step.
                        AdCacheManager.sspMap["13"]?.let { ssp ->
                            CrackleAppOpenAd.adLoader.loadAdForSsp(
                                ssp,
                                context,
                                adInfo,
                                requestId,
                                isAutoShow,
                                lowestFloor,
                                isLoadingForBid,
                                onLoadComplete,
                                sequenceIdx,
                                attempts,
                                bidCount,
                                max(lowestFloor, adInfo.floorPrice),
                                pParams,
                                noFill,
                                packages,
                                idx,
                                grpAdUnits
                            )
                            // The early return skips onLoadComplete here. The in-house load was
                            // handed the same callback.
                            return
                        }
                    }
                }

                // A reload is scheduled only when caching is wanted for this unit, the request has
                // no returned ad and idx is below adInfo.cl. For example, with cl 2, idx 0 and 1
                // schedule a retry and idx 2 does not.
                if (AdCacheManager.shouldCacheAd(adInfo, true) &&
                    !AdReturnTracker.isAdReturned(requestId)
                    && idx < adInfo.cl
                ) {
                    // The delay comes from CrackleAdManager.computeBackoffMillis(idx + 1). The
                    // same idx + 1 is passed on as the retry's sequenceIdx.
                    TaskRunner.runBackgroundTaskWithDelay(
                        {
                            // The retry gets a new default request id, so it is tracked separately
                            // in AdReturnTracker and ParallelAdCounter. It is never a bid load,
                            // and its completion callback is a no-op.
                            loadAd(
                                context,
                                adInfo,
                                isAutoShow = isAutoShow,
                                lowestFloor = lowestFloor,
                                onAdLoadCompleted = {},
                                sequenceIdx = idx + 1
                            )
                        },
                        CrackleAdManager.computeBackoffMillis(idx + 1)
                    )

                }
                // Runs even when a reload was scheduled. The reload has its own no-op callback, so
                // the bid caller is told now.
                if (isLoadingForBid)
                    onLoadComplete()
            } catch (throwable: Throwable) {
                ErrorLogger.reportError(
                    throwable.stackTraceToString(),
                    "CrackleAppOpenAd_static_Function", "7"
                )
                if (isLoadingForBid) onLoadComplete()
            }
        }

        /**
         * Called for each SSP counted as done within a batch. Only the call that completes the
         * batch goes on to loadAdInternal, with its own arguments.
         */
        fun loadIfSlotAvailable(
            context: Context,
            adInfo: AdUnitInfo,
            requestId: String,
            isAutoShow: Boolean,
            lowestFloor: Double,
            isLoadingForBid: Boolean,
            onLoadComplete: () -> Unit,
            sequenceIdx: Int,
            attempts: Int,
            bidCount: Int,
            pParams: CrackleInAppBid,
            noFill: Boolean,
            packages: String,
            idxIndex: Int,
            rParams: AdCallback?
        ) {
            try {
                // The counter is keyed by requestId, so the batches of different requests are
                // counted apart.
                ParallelAdCounter.incrementParallelCount(requestId)
                // When adInfo.adMode is 1, every entry counted in bidCount must report in.
                // Otherwise the wait is for at most adInfo.adMode loads, or for bidCount when that
                // is smaller, e.g. bidCount 2 and adInfo.adMode 3 give 2.
                val batchSize = if (adInfo.adMode == 1) {
                    bidCount
                } else {
                    min(bidCount, adInfo.adMode)
                }
                // Only the call whose increment brings the counter exactly to batchSize continues.
                // It resets the counter so the next batch for this requestId starts at zero. With
                // bidCount 5 and adInfo.adMode 3, batchSize is 3: the first two finishing loads
                // return quietly and the third runs loadAdInternal.
                val isLastAdInBatch = ParallelAdCounter.getParallelCount(requestId) == batchSize
                if (isLastAdInBatch) {
                    ParallelAdCounter.removeParallelCount(requestId)
                    loadAdInternal(
                        context,
                        adInfo,
                        requestId,
                        isAutoShow,
                        lowestFloor,
                        isLoadingForBid,
                        onLoadComplete,
                        sequenceIdx,
                        attempts,
                        bidCount,
                        pParams,
                        noFill,
                        packages,
                        idxIndex,
                        rParams
                    )
                }
            } catch (throwable: Throwable) {
                ErrorLogger.reportError(
                    throwable.stackTraceToString(),
                    "CrackleAppOpenAd_static_Function", "6"
                )
                if (isLoadingForBid) onLoadComplete()
            }
        }

        /**
         * Builds the listener for one SSP request and, for bid loads, may arm a fallback timer
         * that shares the listener's AtomicBoolean. The calls in this class pass lowestFloor as
         * floorPrice, isLoadingForBid as showOnLoad, the position as priority, the waterfall size
         * as sspCount, bidCount as adsCount and the sequence string as sspSequence.
         */
        internal fun createAppOpenAd(
            sspName: String,
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            taskListener: CrackleAdListener?,
            floorPrice: Double,
            showOnLoad: Boolean,
            onAdLoadCompleted: () -> Unit,
            priority: Int,
            sspCount: Int,
            adsCount: Int,
            crackleInAppBid: CrackleInAppBid,
            noFill: Boolean,
            sspSequence: String,
            idxIndex: Int,
            loadStartTime: Long,
            rParams: AdCallback?,
            isLastIndex: Boolean,
            listener: CrackleNewAdListener?,
            isAutoShow: Boolean
        ): AppOpenAdListener {
            // One flag per listener. It is created outside the try, so the returned listener
            // always gets it, and the timer below captures the same instance.
            val isAdStatusReturned = AtomicBoolean(false)
            try {
                // Both calls in this class pass isLoadingForBid here, so non-bid loads arm no
                // timer. The timer also needs a non-zero adUnitInfo.aq, no rParams (so in-house
                // loads are never timed) and isLastIndex, which both calls pass as true.
                if (showOnLoad) {
                    // Fall back to the next load after adUnitInfo.aq unless an ad status was
                    // returned first
                    if (adUnitInfo.aq != 0L && rParams == null && isLastIndex) {
                        // With adInfo.adMode 1, the timer goes to tryLoadNext via
                        // delegateToSspFallback. Otherwise only position 0 arms
                        // loadAdIfNotReturned, so later positions add no timer.
                        if (adUnitInfo.adMode == 1) {
                            // Fires after adUnitInfo.aq whether or not the ad has loaded. The
                            // guards in tryLoadNext then decide whether it still acts.
                            TaskRunner.runBackgroundTaskWithDelay(
                                {
                                    delegateToSspFallback(
                                        isAdStatusReturned,
                                        sspName,
                                        context,
                                        adUnitInfo,
                                        adRequestId,
                                        isAutoShow,
                                        floorPrice,
                                        showOnLoad,
                                        onAdLoadCompleted,
                                        priority,
                                        sspCount,
                                        adsCount,
                                        crackleInAppBid,
                                        noFill,
                                        sspSequence,
                                        idxIndex,
                                        rParams
                                    )
                                },
                                adUnitInfo.aq
                            )
                        } else {
                            if (priority == 0) {
                                TaskRunner.runBackgroundTaskWithDelay(
                                    {
                                        // When this fires, loadAdIfNotReturned skips the remaining
                                        // positions and goes straight to loadAdInternal, provided
                                        // no ad has returned and the flag is still free.
                                        loadAdIfNotReturned(
                                            adRequestId,
                                            isAdStatusReturned,
                                            context,
                                            adUnitInfo,
                                            isAutoShow,
                                            floorPrice,
                                            showOnLoad,
                                            onAdLoadCompleted,
                                            priority,
                                            sspCount,
                                            adsCount,
                                            crackleInAppBid,
                                            noFill,
                                            sspSequence,
                                            idxIndex,
                                            rParams
                                        )
                                    },
                                    adUnitInfo.aq
                                )
                            }
                        }
                    }
                }
            } catch (throwable: Throwable) {
                ErrorLogger.reportError(
                    throwable.stackTraceToString(),
                    "CrackleAppOpenAd_static_Function", "4"
                )
                // Unlike the other catch blocks, this one calls the completion callback whatever
                // the load type, and a listener is still returned afterwards.
                onAdLoadCompleted()
            }
            // The listener receives the same values the timer captured, including the shared flag,
            // plus loadStartTime, taskListener and listener.
            return AppOpenAdListener(
                sspName,
                adUnitInfo,
                adRequestId,
                crackleInAppBid,
                showOnLoad,
                onAdLoadCompleted,
                isAdStatusReturned,
                loadStartTime,
                context,
                isAutoShow,
                floorPrice,
                priority,
                sspCount,
                adsCount,
                noFill,
                sspSequence,
                idxIndex,
                rParams,
                taskListener,
                listener
            )
        }

        /**
         * Timer body when adMode is not 1. If the request has no returned ad and this call claims
         * the flag, it ends the round through loadAdInternal at once instead of trying further
         * positions.
         */
        private fun loadAdIfNotReturned(
            adRequestId: String,
            isAdStatusReturned: AtomicBoolean,
            context: Context,
            adUnitInfo: AdUnitInfo,
            isAutoShow: Boolean,
            floorPrice: Double,
            showOnLoad: Boolean,
            onAdLoadCompleted: () -> Unit,
            priority: Int,
            sspCount: Int,
            adsCount: Int,
            crackleInAppBid: CrackleInAppBid,
            noFill: Boolean,
            sspSequence: String,
            idxIndex: Int,
            rParams: AdCallback?
        ) {
            val isSspLoadInitiated =
                AdReturnTracker.isAdReturned(adRequestId)
            // The AdReturnTracker check comes first, so a request that already returned an ad
            // leaves the flag unclaimed.
            if (!isSspLoadInitiated && !isAdStatusReturned.getAndSet(true)) {
                loadAdInternal(
                    context,
                    adUnitInfo,
                    adRequestId,
                    isAutoShow,
                    floorPrice,
                    showOnLoad,
                    onAdLoadCompleted,
                    priority,
                    sspCount,
                    adsCount,
                    crackleInAppBid,
                    noFill,
                    sspSequence,
                    idxIndex,
                    rParams
                )
            }
        }

        /**
         * Lets the timer lambda in the companion reach the instance method tryLoadNext through the
         * shared adLoader. Arguments pass through unchanged, so floorPrice arrives as lowestFloor
         * and showOnLoad as isLoadingForBid.
         */
        private fun delegateToSspFallback(
            isAdStatusReturned: AtomicBoolean,
            sspName: String,
            context: Context,
            adInfo: AdUnitInfo,
            requestId: String,
            isAutoShow: Boolean,
            lowestFloor: Double,
            isLoadingForBid: Boolean,
            onLoadComplete: () -> Unit,
            sequenceIdx: Int,
            attempts: Int,
            bidCount: Int,
            pParams: CrackleInAppBid,
            noFill: Boolean,
            packages: String,
            idxIndex: Int,
            rParams: AdCallback?
        ) {
            CrackleAppOpenAd.adLoader.tryLoadNext(
                isAdStatusReturned, sspName, context, adInfo, requestId, isAutoShow,
                lowestFloor, isLoadingForBid, onLoadComplete, sequenceIdx, attempts,
                bidCount, pParams, noFill, packages, idxIndex, rParams
            )
        }
    }
}
