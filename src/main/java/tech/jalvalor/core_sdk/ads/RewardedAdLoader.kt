/*
 * Loads rewarded ads (when format is AdFormat2.R) or rewarded interstitial ads for one ad unit by
 * walking the SSPs in AdCacheManager.sspMap. loadAdWithDefaults checks frequency capping and then
 * calls loadAdFromSspMap on the loader for the format. That method filters and sorts the SSPs and
 * starts up to adUnitInfo.t of them through loadSingleSsp, which may request a bid first and then
 * calls loadFromSsp to build a listener with createRewardedAd and ask the SSP to load. Failed
 * attempts go to handleSspFailure, which moves to the next sorted index or to the in-app bid's
 * SSP, and to loadAdForSequence, which counts finished attempts per request id and then calls
 * loadAd. loadAd tries the in-house SSP keyed "13", otherwise schedules a backoff retry through
 * retryLoadAd. A per-attempt AtomicBoolean and AdReturnTracker let only one of a failure path or a
 * delayed timeout path continue.
 */
package tech.jalvalor.core_sdk.ads

import tech.jalvalor.core_sdk.core.BidCacheUtils.expireBidFor
import tech.jalvalor.core_sdk.core.getSspListWithMemory
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCallback
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.getAddOnAdUnits
import tech.jalvalor.core_sdk.core.getFloorPriceAdUnit
import tech.jalvalor.core_sdk.core.getInHouseInfo
import tech.jalvalor.core_sdk.core.hasFloorPriceAdUnit
import tech.jalvalor.core_sdk.core.BidPriceCalculator
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.BidCacheUtils.isValid
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.FreqCapTracker
import tech.jalvalor.core_sdk.core.FrequencyCapManager
import tech.jalvalor.core_sdk.core.MaxBidHelper
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.core.SspFloorPrice
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

/**
 * Loading logic for Rewarded Interstitial ads, and for Rewarded ads when format is AdFormat2.R.
 */
internal class RewardedAdLoader(val format: AdFormat2 = AdFormat2.RI) {

    /**
     * Static entry points shared by both formats. Work that needs a loader instance is sent
     * through loaderFor(format), so each step runs on the loader kept for that format and reads
     * that loader's own format property.
     */
    companion object {
        /** The rewarded format's loader is CrackleRewardedAd.adHelper; the rewarded interstitial's, loaderFor(format). */
        private fun loaderFor(format: AdFormat2) =
            if (format == AdFormat2.R) CrackleRewardedAd.adHelper else CrackleRewardedInterstitialAd.loader

        /**
         * Label for ErrorLogger reports. Each catch block in this class pairs it with its own
         * errorCode string, so a report's code tells which method failed.
         */
        private fun errorType(format: AdFormat2) =
            if (format == AdFormat2.R) "CrackleRewardedAd_static_Function" else "CrackleRewardedInterstitialAd_static_Function"

        /**
         * Builds the listener for one SSP attempt and returns it: AdEventListener for AdFormat2.R,
         * RewardedAdListener otherwise. In pure-auction mode it may also schedule a task that runs
         * after adUnitInfo.aq milliseconds and treats a load that has not answered by then as a
         * failure. The listener and that task get the same isAdStatusReturned flag.
         */
        fun createRewardedAd(
            sspName: String,
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            listener: CrackleAdListener?,
            rewardListener: CrackleUserRewardListener?,
            ecpm: Double,
            isPureAuction: Boolean,
            onAdLoadCompleted: () -> Unit,
            zone: Int,
            zoneLength: Int,
            loadingIndex: Int,
            crackleInAppBid: CrackleInAppBid,
            isGotMax: Boolean,
            sspSequence: String,
            adRequestHitCount: Int,
            load_on_ad_request_time: Long,
            callback: AdCallback?,
            isResetRequired: Boolean,
            format: AdFormat2 = AdFormat2.RI,
            newAdListener: CrackleNewAdListener? = null
        ): CrackleNewAdListener {
            // One flag per attempt, handed to both the returned listener and any delayed task
            // below. retryLoadWithSsp and loadAdIfNotReturned claim it with getAndSet(true), so
            // only the first to claim it goes on.
            val isAdStatusReturned = AtomicBoolean(false)

            // Schedule a delayed fallback load, unless a callback was passed in
            if (isPureAuction) {
                try {
                    // The timeout is scheduled only when aq is non-zero, no callback was passed
                    // and isResetRequired is true. loadFromSsp and loadSingleSsp always pass true
                    // for isResetRequired, so for them aq and callback decide.
                    if (adUnitInfo.aq != 0L && callback == null && isResetRequired) {
                        // With t == 1 SSPs are tried one at a time, so the timeout is handled like
                        // a failure of this SSP and the walk moves on to the next one.
                        if (adUnitInfo.t == 1) {
                            // retryLoadWithSsp hands off to handleSspFailure, which runs only if
                            // isAdStatusReturned is still false and no ad has been returned for
                            // adRequestId.
                            TaskRunner.runBackgroundTaskWithDelay({
                                retryLoadWithSsp(
                                    isAdStatusReturned,
                                    sspName, context, adUnitInfo, adRequestId, listener, rewardListener,
                                    ecpm, isPureAuction, onAdLoadCompleted, zone, zoneLength, loadingIndex,
                                    crackleInAppBid, isGotMax, sspSequence, adRequestHitCount,
                                    callback,
                                    format = format
                                )
                            }, adUnitInfo.aq)
                        } else {
                            // Only the first request of a parallel batch schedules the delayed load
                            if (zone == 0) {
                                // The batch timeout skips the remaining SSPs and goes straight to
                                // loadAd once aq milliseconds have passed. Within this block
                                // isPureAuction is already true, so the literal true passes the
                                // same value.
                                TaskRunner.runBackgroundTaskWithDelay({
                                    loadAdIfNotReturned(
                                        adRequestId,
                                        isAdStatusReturned,
                                        context,
                                        adUnitInfo,
                                        listener,
                                        rewardListener,
                                        ecpm,
                                        true,
                                        onAdLoadCompleted,
                                        zone,
                                        zoneLength,
                                        loadingIndex,
                                        crackleInAppBid,
                                        isGotMax,
                                        sspSequence,
                                        adRequestHitCount,
                                        callback,
                                        format = format
                                    )
                                }, adUnitInfo.aq)
                            }
                        }
                    }
                } catch (exception: Throwable) {
                    // Scheduling failures are logged with code "4". The listener is still built
                    // and returned below.
                    ErrorLogger.reportError(
                        errorMessage = exception.stackTraceToString(),
                        type = errorType(format),
                        errorCode = "4"
                    )
                    // Tells the auction caller that this request is done, so it does not wait for
                    // a timeout that was never scheduled.
                    onAdLoadCompleted()
                }
            }

            // The constructor reference is picked by format. Both constructors take these twenty
            // arguments in this order, so any change to the list must be made in both classes.
            return (if (format == AdFormat2.R) ::AdEventListener else ::RewardedAdListener)(
                adRequestId,
                crackleInAppBid,
                sspName,
                isPureAuction,
                onAdLoadCompleted,
                isAdStatusReturned,
                adUnitInfo,
                load_on_ad_request_time,
                context,
                listener,
                rewardListener,
                ecpm,
                zone,
                zoneLength,
                loadingIndex,
                isGotMax,
                sspSequence,
                adRequestHitCount,
                callback,
                newAdListener,
            )
        }


        /**
         * Starts the whole flow again through loadAdWithDefaults with the hit count raised by one.
         * For example, count 2 becomes 3, which is the value loadAd compares with adUnitInfo.z.
         * isPureAuction and onAdLoadCompleted are not passed, so retries run with the defaults
         * false and {}.
         */
        fun retryLoadAd(
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            listener: CrackleAdListener?,
            rewardListener: CrackleUserRewardListener?,
            ecpm: Double,
            adRequestHitCount: Int,
            format: AdFormat2 = AdFormat2.RI,
        ) {
            // Keeps the same adRequestId, so AdReturnTracker and the cache check in loadAd still
            // see the original request.
            loadAdWithDefaults(
                context, adUnitInfo, adRequestId, listener, rewardListener, ecpm,
                adRequestHitCount = adRequestHitCount + 1,
                format = format
            )
        }


        /**
         * Runs when the SSP walk for a request is used up. It tries the in-house SSP and, failing
         * that, schedules a cached retry with backoff. In pure-auction mode it then reports
         * completion.
         */
        fun loadAd(
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            listener: CrackleAdListener?,
            rewardListener: CrackleUserRewardListener?,
            ecpm: Double,
            isPureAuction: Boolean,
            onAdLoadCompleted: () -> Unit,
            zone: Int,
            zoneLength: Int,
            loadingIndex: Int,
            crackleInAppBid: CrackleInAppBid,
            isGotMax: Boolean,
            sspSequence: String,
            adRequestHitCount: Int,
            callback: AdCallback?,
            format: AdFormat2 = AdFormat2.RI,
        ) {
            try {
                // In-house flow, only when no callback was passed in
                if (callback == null) {
                    // The in-house entry is looked up at the higher of the ecpm and the ad unit
                    // floor f. For example, ecpm 0.4 and f 0.9 give 0.9, and that same value is
                    // passed below as the bid price.
                    val adUnitId = adUnitInfo.getInHouseInfo(max(ecpm, adUnitInfo.f))
                    if (adUnitId != null) {
                        val ssp = AdCacheManager.sspMap["13"]
                        if (ssp != null) {
                            // The in-house result goes in as the callback argument. loadSingleSsp
                            // then accepts an empty ad unit id, and loadFromSsp reads the ad unit
                            // id from its c field and the bid payload from its d, e, f, l, m and n
                            // fields. Because callback is non-null, createRewardedAd schedules no
                            // timeout for this load.
                            loaderFor(format).loadSingleSsp(
                                ssp, context, adUnitInfo, adRequestId, listener, rewardListener,
                                ecpm, isPureAuction, onAdLoadCompleted, zone, zoneLength, loadingIndex,
                                max(ecpm, adUnitInfo.f), crackleInAppBid, isGotMax,
                                sspSequence, adRequestHitCount, adUnitId
                            )
                            // Returning here skips both the backoff retry and the completion call
                            // below.
                            return
                        }
                    }
                }

                // A retry is worth scheduling only if the cache manager wants ads for this unit
                // and no ad has been returned for this request id yet.
                val shouldCache =
                    AdCacheManager.shouldCacheAd(adUnitInfo) && !AdReturnTracker.isAdReturned(
                        adRequestId
                    )
                // z caps the retries. With z = 3, hit counts 0, 1 and 2 schedule another try and
                // count 3 stops.
                val withinRetryLimit = adRequestHitCount < adUnitInfo.z
                if (shouldCache && withinRetryLimit) {
                    // The backoff is computed for the attempt about to be scheduled (count + 1),
                    // which matches the count retryLoadAd will pass on.
                    val delay = CrackleAdManager.computeBackoffMillis(adRequestHitCount + 1)
                    TaskRunner.runBackgroundTaskWithDelay({
                        retryLoadAd(
                            context, adUnitInfo, adRequestId, listener, rewardListener, ecpm,
                            adRequestHitCount,
                            format = format
                        )
                    }, delay)
                }

                // In pure-auction mode completion is reported whether or not a retry was
                // scheduled, so the auction does not wait on the retry.
                if (isPureAuction) {
                    onAdLoadCompleted()
                }
            } catch (exception: Throwable) {
                // Logged with code "7". The completion call is still made, so an auction caller is
                // released even on failure.
                ErrorLogger.reportError(
                    errorMessage = exception.stackTraceToString(),
                    type = errorType(format),
                    errorCode = "7"
                )
                if (isPureAuction) {
                    onAdLoadCompleted()
                }
            }
        }


        /**
         * Starts a load after checking frequency capping.
         */
        fun loadAdWithDefaults(
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String = System.currentTimeMillis().toString(),
            listener: CrackleAdListener? = null,
            rewardListener: CrackleUserRewardListener? = null,
            ecpm: Double = 0.0,
            isPureAuction: Boolean = false,
            onAdLoadCompleted: () -> Unit = {},
            adRequestHitCount: Int = 0,
            format: AdFormat2 = AdFormat2.RI
        ) {
            // FrequencyCapManager receives two lambdas: one that reruns this load and one that
            // starts the SSP walk. It decides which one runs. The request is recorded in
            // AdStatsTracker after that call returns, keyed by adUnitInfo.b.
            try {
                // Check frequency capping for the format before loading
                FrequencyCapManager.checkFrequencyCapForLoad(
                    adUnitInfo, null, listener,
                    isPureAuction,
                    if (format == AdFormat2.R) CrackleRewardedAd.initialized else CrackleRewardedInterstitialAd.sdkInitialized, {
                        // The rerun does not pass adRequestId or isPureAuction. It therefore gets
                        // a new time-based request id and runs outside auction mode.
                        loadAdWithDefaults(
                            context, adUnitInfo,
                            listener = listener, rewardListener = rewardListener, ecpm = ecpm,
                            onAdLoadCompleted = onAdLoadCompleted,
                            adRequestHitCount = adRequestHitCount,
                            format = format
                        )
                    }, {
                        // The walk starts with no in-app bid, as the interstitial's does.
                        loaderFor(format).loadAdFromSspMap(
                            context, adUnitInfo,
                            adRequestId, listener, rewardListener, ecpm,
                            isPureAuction, onAdLoadCompleted, 0, 0,
                            CrackleInAppBid(), false, AdErrors.internalError,
                            adRequestHitCount
                        )
                    }
                )
                // Track ad request for stats
                AdStatsTracker.recordRequest(adUnitInfo.b)
            } catch (exception: Throwable) {
                // Logged with code "1". A failure here means neither lambda may have run, so an
                // auction caller is released directly.
                ErrorLogger.reportError(
                    errorMessage = exception.stackTraceToString(),
                    type = errorType(format),
                    errorCode = "1"
                )
                if (isPureAuction) {
                    onAdLoadCompleted()
                }
            }
        }


        /**
         * Function reference helper for SSP failure handling.
         */
        fun retryLoadWithSsp(
            isAdStatusReturned: AtomicBoolean,
            sspName: String,
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            listener: CrackleAdListener?,
            rewardListener: CrackleUserRewardListener?,
            ecpm: Double,
            isPureAuction: Boolean,
            onAdLoadCompleted: () -> Unit,
            zone: Int,
            zoneLength: Int,
            loadingIndex: Int,
            crackleInAppBid: CrackleInAppBid,
            isGotMax: Boolean,
            sspSequence: String,
            adRequestHitCount: Int,
            callback: AdCallback?,
            format: AdFormat2 = AdFormat2.RI
        ) {
            // Forwards to handleSspFailure on the loader for the format. createRewardedAd calls
            // this when its timeout fires with t == 1.
            loaderFor(format).handleSspFailure(
                isAdStatusReturned, sspName, context, adUnitInfo, adRequestId, listener, rewardListener,
                ecpm, isPureAuction, onAdLoadCompleted, zone, zoneLength, loadingIndex,
                crackleInAppBid, isGotMax, sspSequence, adRequestHitCount, callback
            )
        }


        /**
         * Timeout path for a parallel batch. It falls back to loadAd only if nothing has answered
         * the request yet.
         */
        fun loadAdIfNotReturned(
            adRequestId: String,
            isAdStatusReturned: AtomicBoolean,
            context: Context,
            adUnitInfo: AdUnitInfo,
            listener: CrackleAdListener?,
            rewardListener: CrackleUserRewardListener?,
            ecpm: Double,
            isPureAuction: Boolean,
            onAdLoadCompleted: () -> Unit,
            zone: Int,
            zoneLength: Int,
            loadingIndex: Int,
            crackleInAppBid: CrackleInAppBid,
            isGotMax: Boolean,
            sspSequence: String,
            adRequestHitCount: Int,
            callback: AdCallback?,
            format: AdFormat2 = AdFormat2.RI
        ) {
            // The tracker is checked first. If it reports a returned ad, the flag is left
            // untouched. Otherwise getAndSet claims the flag, and a listener that already claimed
            // it makes this call do nothing.
            val isStatusReturned =
                AdReturnTracker.isAdReturned(adRequestId) || isAdStatusReturned.getAndSet(
                    true
                )
            if (!isStatusReturned) {
                loadAd(
                    context,
                    adUnitInfo,
                    adRequestId,
                    listener,
                    rewardListener,
                    ecpm,
                    isPureAuction,
                    onAdLoadCompleted,
                    zone,
                    zoneLength,
                    loadingIndex,
                    crackleInAppBid,
                    isGotMax,
                    sspSequence,
                    adRequestHitCount,
                    callback,
                    format = format
                )
            }
        }


        /**
         * Reruns loadAdFromSspMap with zone raised by one. Because the empty-list branch retries
         * only while zone < 1, an empty SSP list causes one 200 ms retry before the flow falls
         * back to loadAd.
         */
        fun retryAfterError(
            loader: RewardedAdLoader,
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            listener: CrackleAdListener?,
            rewardListener: CrackleUserRewardListener?,
            ecpm: Double,
            isPureAuction: Boolean,
            onAdLoadCompleted: () -> Unit,
            zone: Int,
            zoneLength: Int,
            crackleInAppBid: CrackleInAppBid,
            isGotMax: Boolean,
            adsError: AdsError,
            adRequestHitCount: Int
        ) {
            // zoneLength, the start index, is left unchanged, so the retry filters again from the
            // same position.
            loader.loadAdFromSspMap(
                context,
                adUnitInfo,
                adRequestId,
                listener,
                rewardListener,
                ecpm,
                isPureAuction,
                onAdLoadCompleted,
                zone + 1,
                zoneLength,
                crackleInAppBid,
                isGotMax,
                adsError,
                adRequestHitCount,
            )
        }


        /**
         * Performs the actual SSP load. It builds the listener, a failure reporter and a price
         * report action, picks the bid payload, and gives the SSP a time limit from sspDurations.
         * For example, if the SSP sits at index 1 of sspNames and sspDurations is [4000, 6000], it
         * gets 6000 ms, or 4500 ms if it supports bidding.
         */
        fun loadFromSsp(
            ssp: SSP,
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            listener: CrackleAdListener?,
            rewardListener: CrackleUserRewardListener?,
            ecpm: Double,
            isPureAuction: Boolean,
            onAdLoadCompleted: () -> Unit,
            zone: Int,
            zoneLength: Int,
            loadingIndex: Int,
            isGotMax: Boolean,
            sspSequence: String,
            adRequestHitCount: Int,
            callback: AdCallback?,
            ssp_ad_unit_id: String,
            updatedBidPrice: Double,
            crackleInAppBid: CrackleInAppBid,
            loadSspList: List<String>,
            isNonBidSsp: Boolean,
            format: AdFormat2 = AdFormat2.RI
        ) {
            try {
                // The listener is created with isResetRequired true and the current time as the
                // load start, so a timeout may be scheduled from here.
                val listenerMarker = createRewardedAd(
                    ssp.name, context, adUnitInfo, adRequestId, listener, rewardListener,
                    ecpm, isPureAuction, onAdLoadCompleted, zone, zoneLength, loadingIndex,
                    crackleInAppBid, isGotMax, sspSequence, adRequestHitCount,
                    System.currentTimeMillis(), callback, true,
                    format = format
                )
                // Passed to the SSP as the load-result handler. It carries the context, ad unit,
                // SSP and callback it needs to report a failed load.
                val loadResult = SspLoadFailureReporter(context, adUnitInfo, ssp, callback)
                // Passed to the SSP as the impression handler, tied to this ad unit and SSP for
                // price reporting.
                val impressionListener = SspPriceReportAction(adUnitInfo, ssp)
                // Bid data comes from the callback when present, else from the in-app bid
                val bidObject = callback?.let {
                    // Bid fields from the callback take precedence; crackleInAppBid.payload is used
                    // only when there is no callback.
                    listOf(it.d, it.e, it.f, it.l, it.m, it.n)
                } ?: crackleInAppBid.payload
                // Add-on ad units are looked up only for SSPs that support them for the format;
                // other SSPs get an empty map.
                // The SSP's time comes from sspDurations at its index in sspNames (0 when absent);
                // bidding SSPs get three quarters of it.
                val sspDuration = adUnitInfo.sspDurations.getOrNull(adUnitInfo.sspNames.indexOf(ssp.name)) ?: 0L
                (if (format == AdFormat2.R) ssp::loadRewardedAd else ssp::loadRewardedInterstitialAd)(
                    context, ssp_ad_unit_id, listenerMarker, loadResult,
                    impressionListener, updatedBidPrice, bidObject, if (ssp.isAddOnAdUnitIdSupported(
                            format
                        )
                    ) adUnitInfo.getAddOnAdUnits(context, ssp, updatedBidPrice
                    ) else emptyMap(),
                    adUnitInfo.aq, adUnitInfo.ch, AdCacheManager.buildReportingBundle(
                        context, ssp, ssp_ad_unit_id, adUnitInfo.adUnitId, ecpm, sspSequence,
                        isPureAuction, loadSspList
                    ),
                    adUnitInfo.v,
                    if (ssp.isBidSupported()) (sspDuration * 0.75).toLong() else sspDuration,
                    adUnitInfo.b, false, false
                )
                // Record frequency cap timestamp for this SSP, only for non-bid SSPs
                if (isNonBidSsp) {
                    // The timestamp recorded here is what FreqCapTracker.isFreqCapped checks when
                    // loadAdFromSspMap filters SSPs. A non-bid SSP that just loaded can therefore
                    // drop out of later walks.
                    FreqCapTracker.recordLoad(ssp.name, adUnitInfo)
                }
                // Track SSP-level request for stats
                AdStatsTracker.recordSspRequest(adUnitInfo.b, ssp.name, isPureAuction)
            } catch (exception: Throwable) {
                // Logged with code "3F". A throw here means the SSP was never asked to load, so an
                // auction caller is released.
                ErrorLogger.reportError(
                    errorMessage = exception.stackTraceToString(),
                    type = errorType(format),
                    errorCode = "3F"
                )
                if (isPureAuction) {
                    onAdLoadCompleted()
                }
            }
        }


        /**
         * Counts finished attempts per request id and calls loadAd when the batch target is
         * reached. The target is loadingIndex when t == 1, and min(loadingIndex, t) otherwise. For
         * example, loadingIndex 4 and t = 2 give 2, so the second call falls back. With t = 1 and
         * loadingIndex 3, the third call falls back.
         */
        fun loadAdForSequence(
            context: Context,
            adUnitInfo: AdUnitInfo,
            adRequestId: String,
            listener: CrackleAdListener?,
            rewardListener: CrackleUserRewardListener?,
            ecpm: Double,
            isPureAuction: Boolean,
            onAdLoadCompleted: () -> Unit,
            zone: Int,
            zoneLength: Int,
            loadingIndex: Int,
            crackleInAppBid: CrackleInAppBid,
            isGotMax: Boolean,
            sspSequence: String,
            adRequestHitCount: Int,
            callback: AdCallback?,
            format: AdFormat2 = AdFormat2.RI
        ) {
            try {
                // The count goes up before the comparison, so the first call for a request sees 1.
                ParallelAdCounter.incrementParallelCount(adRequestId)

                val vidGotCount: Int =
                    if (adUnitInfo.t == 1) loadingIndex
                    else min(loadingIndex, adUnitInfo.t)

                // Fall back once every request of this batch has finished
                if (ParallelAdCounter.getParallelCount(adRequestId) == vidGotCount) {
                    // The entry is cleared before loadAd runs, so a later call with the same id
                    // starts counting from zero again.
                    ParallelAdCounter.removeParallelCount(adRequestId)
                    loadAd(
                        context,
                        adUnitInfo,
                        adRequestId,
                        listener,
                        rewardListener,
                        ecpm,
                        isPureAuction,
                        onAdLoadCompleted,
                        zone,
                        zoneLength,
                        loadingIndex,
                        crackleInAppBid,
                        isGotMax,
                        sspSequence,
                        adRequestHitCount,
                        callback,
                        format = format,
                    )
                }
            } catch (exception: Throwable) {
                // Logged with code "6". Any throw from the counter or from loadAd ends here.
                ErrorLogger.reportError(
                    errorMessage = exception.stackTraceToString(),
                    type = errorType(format),
                    errorCode = "6"
                )
                if (isPureAuction) {
                    onAdLoadCompleted()
                }
            }
        }

    }

    /**
     * Filters the SSPs configured for the ad unit and starts loading ads from them.
     */
    fun loadAdFromSspMap(
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdListener?,
        rewardListener: CrackleUserRewardListener?,
        ecpm_ad: Double,
        isPureAuction: Boolean,
        onAdLoadCompleted: () -> Unit,
        zone: Int,
        zoneLength: Int,
        crackleInAppBid: CrackleInAppBid,
        isGotMax: Boolean,
        adsError: AdsError,
        adRequestHitCount: Int,
    ) {
        // Here zoneLength is the index of the first sorted SSP to start, and zone counts
        // empty-list retries. An SSP passes the floor check at the highest of ecpm_ad,
        // crackleInAppBid.price and adUnitInfo.f; for example 0.5, 1.2 and 0.8 give 1.2.
        // Frequency-capped SSPs are dropped.
        try {
            // Filter the SSPs configured for this ad unit
            val supportedSsps =
                AdCacheManager.sspMap.entries
                    .filter { (key, _) ->
                        adUnitInfo.sspNames.contains(key) &&
                                key != "13"
                    }
                    .filter { (_, ssp) -> (if (format == AdFormat2.R) ssp.isRewardedSupported() else ssp.isRewardedInterstitialSupported()) || ssp.isBidSupported() }
                    .filter { (_, ssp) ->
                        adUnitInfo.hasFloorPriceAdUnit(context,
                            ssp,
                            max(ecpm_ad, max(crackleInAppBid.price, adUnitInfo.f))
                        )
                    }
                    .filter { (sspName, _) ->
                        !FreqCapTracker.isFreqCapped(sspName, adUnitInfo)
                    }

            // No SSP passed the filters. The first time (zone 0) the same walk is retried after
            // 200 ms through retryAfterError, which raises zone. After that the flow falls back to
            // loadAd with an empty sequence and no callback.
            if (supportedSsps.isEmpty()) {

                // 200 ms is a fixed delay. Only this branch uses it; it does not depend on
                // adUnitInfo.
                if (zone < 1) TaskRunner.runBackgroundTaskWithDelay({
                    retryAfterError(
                        this, context, adUnitInfo, adRequestId, listener, rewardListener,
                        ecpm_ad, isPureAuction, onAdLoadCompleted, zone, zoneLength,
                        crackleInAppBid, isGotMax, adsError, adRequestHitCount
                    )
                }, 200)
                else loadAd(
                    context, adUnitInfo, adRequestId, listener, rewardListener,
                    ecpm_ad, isPureAuction, onAdLoadCompleted, zoneLength, 0, 0,
                    crackleInAppBid, isGotMax, "", adRequestHitCount, null,
                    format = format
                )
                // Returning stops the bid and sort steps from running on an empty list.
                return
            }

            // Request bids from bid-supported SSPs first, while no max bid is known yet
            if (adUnitInfo.t == 1 && !isGotMax) {
                // With t == 1, bids are collected before anything else. Both the error and the
                // success lambda call loadAdFromSspMap again with isGotMax true, so this branch
                // runs once per walk. The success path replaces crackleInAppBid with the max bid,
                // and the error path keeps the old bid and passes the error on.
                val ssps =
                    supportedSsps
                        .filter { (_, ssp) -> ssp.isBidSupported() }
                        .map { it.value }

                // If no filtered SSP supports bidding, the walk goes straight to the floor-price
                // ordering below.
                if (ssps.isNotEmpty()) {
                    // The SSPs are ordered by BidPriceCalculator before the bid request. The
                    // result is the list of SSP and floor price pairs that requestMaxBids expects.
                    val orderedSsps = BidPriceCalculator.sortSspSelection(
                        ssps.toMutableList(), adUnitInfo, "", crackleInAppBid, ecpm_ad
                    )

                    // The request covers only this loader's format. The walk continues only
                    // through one of the two lambdas, which is why the method returns right after.
                    MaxBidHelper.requestMaxBids(
                        context,
                        orderedSsps,
                        listOf(format),
                        adUnitInfo,
                        isPureAuction,
                        { error ->
                            loaderFor(format).loadAdFromSspMap(
                                context, adUnitInfo, adRequestId, listener,
                                rewardListener, ecpm_ad, isPureAuction, onAdLoadCompleted, zone,
                                zoneLength, crackleInAppBid, true, error, adRequestHitCount
                            )
                        },
                        { maxBid ->
                            loaderFor(format).loadAdFromSspMap(
                                context, adUnitInfo, adRequestId, listener,
                                rewardListener, ecpm_ad, isPureAuction, onAdLoadCompleted, zone,
                                zoneLength, maxBid, true, adsError, adRequestHitCount
                            )
                        }
                    )
                    // Returns so the floor-price loads below do not run alongside the pending bid
                    // request.
                    return
                }
            }

            // Sort the remaining SSPs together with their floor prices
            val sortedSspsWithFloor =
                (if (adUnitInfo.t == 1)
                    supportedSsps
                        .filterNot { (_, ssp) -> ssp.isBidSupported() }
                        .map { it.value }
                        .toMutableList()
                else supportedSsps
                    .map { it.value }
                    .toMutableList())
                    .let { orderedSsps ->
                        BidPriceCalculator.sortSspSelection(
                            orderedSsps,
                            adUnitInfo,
                            adRequestId,
                            crackleInAppBid,
                            ecpm_ad
                        )
                    }

            // Sequence of SSP names for this request
            val sspSequence =
                if (adUnitInfo.t == 1) {
                    // Bidding SSPs other than the in-app bid's own network. They go at the end of
                    // the sequence string because, with t == 1, they are left out of the sorted
                    // list.
                    val bidSsps = supportedSsps
                        .filter { (_, ssp) -> ssp.isBidSupported() && ssp.name != crackleInAppBid.network }
                        .map { it.value }
                        .toMutableList()
                    // The names are joined with no separator: the bid network, then the sorted
                    // SSPs, then the other bidders. For example, bid network "A", sorted "B" and
                    // "C", and bidder "D" give "ABCD". An empty network adds nothing.
                    StringBuilder()
                        .apply {
                            append(crackleInAppBid.network)
                            sortedSspsWithFloor.forEach { append(it.ssp.name) }
                            bidSsps.forEach { append(it.name) }
                        }
                        .toString()
                } else {
                    // Without sequential mode the sequence is the sorted SSPs' names in
                    // alphabetical order. For example, sorted C, A, B gives "ABC".
                    sortedSspsWithFloor
                        .sortedWith { ssp1, ssp2 -> ssp1.ssp.name.compareTo(ssp2.ssp.name) }
                        .joinToString(separator = "") { it.ssp.name }
                }

            // The in-app bid's SSP counts as one more position when its name is set and it is not
            // among the sorted SSPs; for example, 3 sorted SSPs plus a named bid give 4. This value
            // is passed as loadingIndex and sets the batch target in loadAdForSequence.
            val cachedZoneLength =
                sortedSspsWithFloor.size +
                        if (crackleInAppBid.network.isNotEmpty() && sortedSspsWithFloor.none { it.ssp.name == crackleInAppBid.network }) 1 else 0

            // The start index is past the sorted list, so every floor-price SSP has been tried.
            // For example, 3 sorted SSPs and zoneLength 3 land here.
            if (zoneLength >= sortedSspsWithFloor.size) {
                // The last option is the in-app bid's SSP. It is looked up among the filtered
                // SSPs, so a network that was frequency-capped or below the floor is not loaded
                // here.
                if (crackleInAppBid.isValid()) {
                    // The bid SSP load gets zone = zoneLength, the sorted size as zoneLength,
                    // cachedZoneLength as loadingIndex, and the bid price as the price to load at.
                    supportedSsps.firstOrNull { it.key == crackleInAppBid.network }?.value?.let { ssp ->
                        loaderFor(format).loadSingleSsp(
                            ssp, context, adUnitInfo, adRequestId, listener,
                            rewardListener, ecpm_ad, isPureAuction, onAdLoadCompleted, zoneLength,
                            sortedSspsWithFloor.size, cachedZoneLength, crackleInAppBid.price,
                            crackleInAppBid, isGotMax, sspSequence, adRequestHitCount, null
                        )
                        // Returns so the loadAd fallback below does not also run.
                        return
                    }
                }
                // No bid SSP is left to load, so the flow falls back with an empty sequence and no
                // callback.
                loadAd(
                    context, adUnitInfo, adRequestId, listener, rewardListener, ecpm_ad,
                    isPureAuction, onAdLoadCompleted, zoneLength, sortedSspsWithFloor.size,
                    cachedZoneLength, crackleInAppBid, isGotMax, "", adRequestHitCount, null,
                    format = format
                )
                // Returns because the window loop below would find no SSP at or past this index.
                return
            }

            // The window covers t SSPs starting at zoneLength. For example, zoneLength 2 and t = 3
            // cover indices 2, 3 and 4.
            val limit = zoneLength + adUnitInfo.t
            // Several SSPs start at once when t > 1. loadAdForSequence then counts their endings
            // against min(loadingIndex, t).
            for (index in zoneLength until limit) {
                // getOrNull skips indices past the end of the list, so with 4 sorted SSPs the
                // window above loads only indices 2 and 3. Each SSP gets its own index as zone,
                // which handleSspFailure uses to choose the next start index.
                sortedSspsWithFloor.getOrNull(index)?.let { sspWithPrice ->
                    loaderFor(format).loadSingleSsp(
                        sspWithPrice.ssp, context, adUnitInfo, adRequestId, listener,
                        rewardListener, ecpm_ad, isPureAuction, onAdLoadCompleted, index,
                        sortedSspsWithFloor.size, cachedZoneLength, sspWithPrice.floorPrice,
                        crackleInAppBid, isGotMax, sspSequence, adRequestHitCount, null
                    )
                }
            }
        } catch (exception: Throwable) {
            // Logged with code "2". The walk stops here, and the auction caller is released.
            ErrorLogger.reportError(
                errorMessage = exception.stackTraceToString(),
                type = errorType(format),
                errorCode = "2"
            )
            if (isPureAuction) {
                onAdLoadCompleted()
            }
        }
    }


    /**
     * Decides whether and how one SSP is loaded. It resolves the ad unit id, checks that the SSP
     * is allowed, and then either loads directly, or for a bidding SSP with t != 1, requests a
     * single bid first. A skipped SSP counts as a finished attempt.
     */
    fun loadSingleSsp(
        ssp: SSP,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdListener?,
        rewardListener: CrackleUserRewardListener?,
        ecpm: Double,
        isPureAuction: Boolean,
        onAdLoadCompleted: () -> Unit,
        zone: Int,
        zoneLength: Int,
        loadingIndex: Int,
        updatedBidPrice: Double,
        crackleInAppBid: CrackleInAppBid,
        isGotMax: Boolean,
        sspSequence: String,
        adRequestHitCount: Int,
        callback: AdCallback?,
    ) {
        try {
            // In sequential mode the in-app bid's own network loads the bid's fallbackAdUnit.
            // Every other SSP gets the ad unit matching updatedBidPrice.
            val ssp_ad_unit_id =
                if (crackleInAppBid.network == ssp.name && adUnitInfo.t == 1)
                    crackleInAppBid.fallbackAdUnit
                else
                    adUnitInfo.getFloorPriceAdUnit(context, ssp, ssp.name, updatedBidPrice
                    )

            // first: SSP list for the request, second: names of the SSPs allowed to load
            val pair = context.getSspListWithMemory(format)
            // The SSP is skipped if it is not in the allowed list, or if it has no ad unit id and
            // no callback. An in-house callback therefore makes an empty id acceptable.
            if (!pair.second.contains(ssp.name) || (ssp_ad_unit_id.isEmpty() && callback == null)) {
                // In sequential mode the skip is also treated as a failure. The fresh
                // AtomicBoolean has not been claimed, so handleSspFailure goes on unless
                // AdReturnTracker already has the request.
                if (adUnitInfo.t == 1) {
                    handleSspFailure(
                        AtomicBoolean(false),
                        ssp.name,
                        context,
                        adUnitInfo,
                        adRequestId,
                        listener,
                        rewardListener,
                        ecpm,
                        isPureAuction,
                        onAdLoadCompleted,
                        zone,
                        zoneLength,
                        loadingIndex,
                        crackleInAppBid,
                        isGotMax,
                        sspSequence,
                        adRequestHitCount,
                        callback
                    )
                }
                // Every skip counts toward the batch target, so a batch made only of skipped SSPs
                // still reaches loadAd.
                loadAdForSequence(
                    context,
                    adUnitInfo,
                    adRequestId,
                    listener,
                    rewardListener,
                    ecpm,
                    isPureAuction,
                    onAdLoadCompleted,
                    zone,
                    zoneLength,
                    loadingIndex,
                    crackleInAppBid,
                    isGotMax,
                    sspSequence,
                    adRequestHitCount,
                    callback,
                    format = format
                )
                // Returns so a skipped SSP is never asked to load.
                return
            }
            // In parallel mode a bidding SSP first bids for itself at updatedBidPrice.
            // createRewardedAd runs before the bid request, so a timeout can be scheduled while
            // the bid is pending.
            if (ssp.isBidSupported() && adUnitInfo.t != 1) {
                createRewardedAd(
                    ssp.name, context, adUnitInfo, adRequestId, listener, rewardListener,
                    ecpm, isPureAuction, onAdLoadCompleted, zone, zoneLength, loadingIndex,
                    crackleInAppBid, isGotMax, sspSequence, adRequestHitCount,
                    System.currentTimeMillis(), callback, true,
                    format = format
                )
                // A failed bid counts as a finished attempt. A won bid loads with the bid's
                // fallbackAdUnit, price and payload. Inside this branch the SSP supports bidding,
                // so isNonBidSsp is false and no frequency cap time is recorded.
                MaxBidHelper.requestMaxBids(context,
                    listOf(SspFloorPrice(ssp, updatedBidPrice)),
                    listOf(format), adUnitInfo, isPureAuction, { _ ->
                        loadAdForSequence(
                            context, adUnitInfo, adRequestId, listener, rewardListener,
                            ecpm, isPureAuction, onAdLoadCompleted, zone, zoneLength, loadingIndex,
                            crackleInAppBid, isGotMax, sspSequence, adRequestHitCount,
                            callback,
                            format = format
                        )
                    }, { maxBid ->
                        loadFromSsp(
                            ssp, context, adUnitInfo, adRequestId, listener,
                            rewardListener, ecpm, isPureAuction, onAdLoadCompleted, zone, zoneLength,
                            loadingIndex, isGotMax, sspSequence,
                            adRequestHitCount, callback, maxBid.fallbackAdUnit, maxBid.price,
                            maxBid, pair.first, !(ssp.isBidSupported()),
                            format = format
                        )
                    })
            } else {
                // Direct load. A callback's c field overrides the resolved ad unit id, which the
                // in-house path from loadAd relies on.
                loadFromSsp(
                    ssp, context, adUnitInfo, adRequestId, listener, rewardListener,
                    ecpm, isPureAuction, onAdLoadCompleted, zone, zoneLength, loadingIndex,
                    isGotMax, sspSequence, adRequestHitCount, callback,
                    callback?.c ?: ssp_ad_unit_id, updatedBidPrice, crackleInAppBid,
                    pair.first, !(ssp.isBidSupported()),
                    format = format
                )
            }
        } catch (exception: Throwable) {
            // Logged with code "3". A throw here means the SSP was not asked to load, so an
            // auction caller is released.
            ErrorLogger.reportError(
                errorMessage = exception.stackTraceToString(),
                type = errorType(format),
                errorCode = "3"
            )
            if (isPureAuction) {
                onAdLoadCompleted()
            }
        }
    }


    /**
     * Decides what follows a failed or timed-out SSP. The options, in order, are: jump to the
     * in-app bid's SSP during an auction, move the walk to the next sorted index, or load the
     * bid's SSP as the last try.
     */
    fun handleSspFailure(
        isAdStatusReturned: AtomicBoolean,
        sspName: String,
        context: Context,
        adUnitInfo: AdUnitInfo,
        adRequestId: String,
        listener: CrackleAdListener?,
        rewardListener: CrackleUserRewardListener?,
        ecpm: Double,
        isPureAuction: Boolean,
        onAdLoadCompleted: () -> Unit,
        zone: Int,
        zoneLength: Int,
        loadingIndex: Int,
        crackleInAppBid: CrackleInAppBid,
        isGotMax: Boolean,
        sspSequence: String,
        adRequestHitCount: Int,
        callback: AdCallback?
    ) {
        try {
            // Only the first failure report for an attempt acts. Later ones, or any report after
            // an ad was returned, do nothing.
            if (!AdReturnTracker.isAdReturned(adRequestId) && !isAdStatusReturned.getAndSet(true)) {
                // During an auction, a valid bid from a different network wins over the remaining
                // floor-price SSPs, so its SSP is loaded next.
                if (isPureAuction && crackleInAppBid.isValid() &&
                    crackleInAppBid.network != sspName) {

                    // The bid network is looked up in the full SSP map rather than the filtered
                    // list. If the map has no entry for it, the method returns here.
                    val sspItem = AdCacheManager.sspMap[crackleInAppBid.network] ?: return
                    // true is passed for isPureAuction here, which matches the condition just
                    // checked.
                    loaderFor(format).loadSingleSsp(
                        sspItem, context, adUnitInfo, adRequestId, listener,
                        rewardListener, ecpm, true, onAdLoadCompleted, zone, zoneLength,
                        loadingIndex, crackleInAppBid.price, crackleInAppBid, isGotMax,
                        sspSequence, adRequestHitCount, callback
                    )
                    // Returns so the index advance below does not also start a load.
                    return
                }
                // zone is the failed SSP's index and zoneLength is the sorted list size. For
                // example, with 4 SSPs a failure at index 1 restarts the walk at index 2, and a
                // failure at index 3 falls through.
                if (zone < zoneLength - 1) {
                    // The walk restarts with zone 0, so the empty-list retry is available again.
                    // The start index is zone + 1, and the bid goes through expireBidFor with the
                    // failed SSP's name.
                    loadAdFromSspMap(
                        context, adUnitInfo, adRequestId, listener, rewardListener,
                        ecpm, isPureAuction, onAdLoadCompleted, 0, zone + 1,
                        crackleInAppBid.expireBidFor(sspName), isGotMax,
                        AdErrors.internalError, adRequestHitCount
                    )
                    // Returns so the final bid fallback does not also run.
                    return
                }
                // The last sorted index has failed. The bid's SSP gets one final try if the bid is
                // valid and it was not the SSP that just failed. Otherwise nothing more happens on
                // this path.
                if (crackleInAppBid.isValid() && crackleInAppBid.network != sspName) {
                    // Same lookup as above: the full map is used, and a missing network returns
                    // here.
                    val sspItem = AdCacheManager.sspMap[crackleInAppBid.network] ?: return
                    // Here isPureAuction is passed through as received, unlike the auction jump
                    // above.
                    loaderFor(format).loadSingleSsp(
                        sspItem, context, adUnitInfo, adRequestId, listener,
                        rewardListener, ecpm, isPureAuction, onAdLoadCompleted, zone,
                        zoneLength, loadingIndex, crackleInAppBid.price, crackleInAppBid,
                        isGotMax, sspSequence, adRequestHitCount, callback
                    )
                    // Returns after handing the load to the bid's SSP.
                    return
                }
            }
        } catch (exception: Throwable) {
            // Logged with code "5". This covers throws from the lookups and from the loads started
            // above.
            ErrorLogger.reportError(
                errorMessage = exception.stackTraceToString(),
                type = errorType(format),
                errorCode = "5"
            )
            // Even if the fallback failed, an auction caller is released.
            if (isPureAuction) {
                onAdLoadCompleted()
            }
        }
    }


}
