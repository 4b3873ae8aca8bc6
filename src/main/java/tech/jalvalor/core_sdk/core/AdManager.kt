/*
 * Acts as the SDK's central entry point, linking ad adapters to the shared caches held by
 * AdCacheManager, MaxBidManager and the full-screen activity. Incoming ads get an expiry time and
 * are inserted into AdCacheManager.cachedAds by priority and eCpm, and the cache is then
 * persisted; bids are kept sorted in MaxBidManager.bidQueue. Impression and click events look up
 * the loaded ad by request id on a background thread and call its listeners on the main thread.
 * Most public calls wrap their work in runCatching and send failures to ErrorLogger under a fixed
 * tag instead of throwing to the caller.
 */
package tech.jalvalor.core_sdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.annotation.Keep
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.ads.CrackleFullScreenActivity
import tech.jalvalor.core_sdk.ads.nativeads.CrackleGamNativeAdView
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import u5.A_2
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.math.pow

@Keep
object AdManager {

    @Keep
    var selectedSsp: String = ""

    @Keep
    fun canDestroyBanner(): Boolean = runCatching {
        !AdCacheManager.config.isCanDestroyBannerGAMMediation
    }.recoverCatching { ex ->
        ErrorLogger.reportError(ex.stackTraceToString(), "DESTROY_BANNER_IN_GMA_MEDIATION_EXCEPTION")
        false
    }.getOrThrow()

    @Keep
    fun updateCountryCode(context: Context, countryCode: String) {
        // An empty code is ignored, so the stored country code is never cleared this way.
        if (countryCode.isEmpty()) return
        val currentCountryCode = AdCacheManager.countryCode

        // The comparison ignores case, and a new code is accepted only when its lower-case form is
        // in EmptyListHolder.countryCodes; the code is stored with its original casing and
        // ErrorReporter is set up again.
        if (currentCountryCode.get().lowercase() != countryCode.lowercase() &&
            countryCode.lowercase() in EmptyListHolder.countryCodes
        ) {
            currentCountryCode.set(countryCode)
            ErrorReporter.setup(context)
        }
    }

    /* GetMediationData */
    internal val mediationDataMap = ConcurrentHashMap<String, RequestAgentInfo>()

    /**
     * The key is stored as given, but getMediationData reads only keys of the form ssp name plus
     * "_ra", so data stored under any other key is never returned.
     */
    @Keep
    fun setMediationData(key: String, mediationData: RequestAgentInfo) {
        runCatching {
            mediationDataMap[key] = mediationData
        }.onFailure { ex ->
            ErrorLogger.reportError(ex.stackTraceToString(), "AGENT_SET_EXCEPTION")
        }
    }

    @Keep
    fun getMediationData(sspName: String): RequestAgentInfo? {
        return runCatching {
            // Data is returned only for SSPs listed in the agent config; any other name, or an
            // exception while reading the config, yields null.
            if (AdCacheManager.config.agentConfig.agentAvailableSSPList.contains(sspName)) {
                mediationDataMap["${sspName}_ra"]
            } else null
        }.getOrNull()
    }

    @Keep
    fun isAbTestEnabled(): Boolean = AdCacheManager.config.isAbTestEnabled

    @Keep
    fun reportSspException(stackTrace: String, ssp: String) {
        // The report is tagged with the current A/B test flag as a string, for example "true".
        ErrorLogger.reportError(stackTrace, "SSP_EXCEPTION", ssp, abTestState = isAbTestEnabled().toString())
    }

    @Keep
    fun handleJsonObject(
        jsonObject: A_2,
    ) {
    }

    @Keep
    fun loadConfig(
        context: Context,
        adRequestId: String
    ) {
        // All work runs off the calling thread, so loadConfig returns before the state is decoded;
        // any exception in the chain is reported under INTERACTION_GAM_EXCEPTION.
        TaskRunner.runBackgroundTask {
            runCatching {
                // Extract and validate the GAM parameter, then decode the returned state
                val rawGamParamValue = AdStringUtils.getGamParamValue(adRequestId)
                if (rawGamParamValue != null) {
                    // The raw value is split into a parameter part and an app name, and both must
                    // be non-empty before a URL is built.
                    val (gamParamValue, appName) = AdStringUtils.splitAtToken(rawGamParamValue)
                    if (gamParamValue.isNotEmpty() && appName.isNotEmpty()) {
                        val url = AdCacheManager.buildAdUrl(appName, gamParamValue)
                        // A result of "{}" is treated as nothing to decode and ends the work here.
                        if (url != "{}") {

                            // Replaces the shared state that the checks below read.
                            AdCacheManager.state = JsonCodec.json.decode(StateHolderSerializer, url)

                            if (AdCacheManager.state.reportErrors == true) {
                                ErrorReporter.setup(context)
                            }

                            // Only an explicit true turns on interaction reporting; null counts as
                            // false.
                            val shouldInteract = AdCacheManager.state.interactionEnabled == true

                            if (!shouldInteract) {
                                // Without interaction reporting, continue only if a stored record has a non-zero count
                                val snapshot = AdImpressionTracker.store.snapshot
                                if (snapshot == null || snapshot.records.isEmpty()) return@runCatching
                                if (snapshot!!.records.none { it.impressionCount != 0 || it.clickCount != 0 }) {
                                    return@runCatching
                                }
                            }

                            // The handler is built for its effect and the instance is not kept; it
                            // also runs with reportInteraction false when stored records show
                            // activity.
                            GamInteractionHandler(
                                context = context,
                                InteractionRequest(
                                    mContext = context,
                                    reportInteraction = shouldInteract,
                                    isRequestFromRetry = false
                                )
                            )
                        }
                    }
                }
            }.onFailure { ex ->
                ErrorLogger.reportError(ex.stackTraceToString(), "INTERACTION_GAM_EXCEPTION")
            }
        }
    }

    @Keep
    fun retryDelayMillis(attempt: Int): Long {
        // The delay doubles with each attempt, capped at 2^6: attempt 3 gives 8 * 1000 = 8000 ms,
        // attempt 10 gives 64000 ms, and a negative attempt gives 2^-1 = 0.5, which truncates to 0
        // ms.
        val factor = 2.0.pow(minOf(MAX_RETRY_FACTOR, attempt).toDouble())
        return factor.toLong() * MILLIS_IN_SECOND
    }

    @Keep
    fun cacheGamNativeAd(
        crackleAdLoader: CrackleAdLoader, crackleNativeAd: CrackleNativeAd
    ) {
        runCatching {
            // Stores the loader and its ad as a pair in CrackleGamNativeAdView's shared
            // collection.
            CrackleGamNativeAdView.cacheNativeAd.add(crackleAdLoader to crackleNativeAd)
        }.onFailure { ex ->
            ErrorLogger.reportError(
                ex.stackTraceToString(),
                "GAM_NATIVE_AD_FROM_SSP_EXCEPTION"
            )
        }
    }

    @Keep
    fun enqueueAd(
        context: Context,
        requestId: String,
        isFullScreen: AdFormat2,
        adData: Any,
        expiryInMins: Int,
        sspName: String,
        adapterInstance: CrackleAd,
        adRequestId: String,
        priorityAd: Boolean,
    ) {
        runCatching {
            // The expiry is an absolute wall-clock time: expiryInMins = 30 adds 1,800,000 ms to
            // the current time.
            val expiryTime = System.currentTimeMillis() + 60000 * expiryInMins

            // For request id "13" with list data of at least two items, the second item is matched
            // against each agent option's ssp to attach agent settings; otherwise no agent
            // settings are attached.
            val agentInfo = if (requestId == "13" && adData is List<*> && adData.size >= 2) {
                AdCacheManager.settings.agentSettings.agentOptions.firstOrNull { it.ssp == adData[1] }
            } else null

            val adApiRawData = CachedAd(
                requestId,
                AdCacheManager.resolveAdUnit(sspName, isFullScreen),
                adData,
                expiryTime,
                adapterInstance,
                agentInfo,
                adRequestId,
                isFullScreen,
                priorityAd
            )

            if (requestId != "13") {
                // Finds the first cached ad the new one must go before: one that is priority while
                // the new ad is not, or one with the same priority flag and a lower eCpm. With
                // non-priority ads at eCpm 5 and 2 and a new non-priority ad at 3, the index is 1,
                // giving the order 5, 3, 2.
                val index = AdCacheManager.cachedAds.indexOfFirst { ad ->
                    (!adApiRawData.isPriority && ad.isPriority) || (
                        adApiRawData.isPriority == ad.isPriority &&
                        ad.ad.eCpm < adApiRawData.ad.eCpm
                    )
                }
                // An index of -1 means no cached ad matched, so the new ad goes at the end.
                if (index == -1) {
                    AdCacheManager.cachedAds.add(adApiRawData)
                } else {
                    AdCacheManager.cachedAds.add(index, adApiRawData)
                }
            } else {
                // Ads with request id "13" skip the ordering and are always appended.
                AdCacheManager.cachedAds.add(adApiRawData)
            }

            // The whole cache is persisted after every insert, and a failure here is reported like
            // any other failure in this block.
            AdCacheManager.persist(context)
        }.onFailure { ex ->
            ErrorLogger.reportError(ex.stackTraceToString(), "GETTING_AD_EXCEPTION")
        }
    }

    @Keep
    fun notifyImpression(requestId: String) {
        if (requestId.isEmpty()) return
        TaskRunner.runBackgroundTask {
            runCatching {
                // Every pending entry with this request id is dropped, not only the first.
                val pending = AdCacheManager.pendingAds.filter { it.adRequestId == requestId }
                if (pending.isNotEmpty()) {
                    AdCacheManager.pendingAds.removeAll(pending)
                }
                AdCacheManager.loadedAds.firstOrNull { it.adRequestId == requestId }?.let {
                    // getAndSet makes the impression callback fire at most once per loaded ad,
                    // even when notifyImpression is called repeatedly or from several threads.
                    if (!it.impressionNotified.getAndSet(true)) {
                        // Listener callbacks are posted to the main thread because this block runs
                        // in the background.
                        TaskRunner.runOnMainThread {
                            it.newAdViewListener?.onAdImpression()
                        }
                    }
                }
            }.onFailure { ex ->
                ErrorLogger.reportError(
                    ex.stackTraceToString(),
                    "IMPRESSION_AD_EXCEPTION"
                )
            }
        }
    }

    @Keep
    fun notifyClick(requestId: String) {
        if (requestId.isEmpty()) return
        TaskRunner.runBackgroundTask {
            runCatching {
                // Clicks are not de-duplicated: each call notifies both listener types of the
                // first loaded ad with this id.
                AdCacheManager.loadedAds.firstOrNull { it.adRequestId == requestId }?.let {
                    TaskRunner.runOnMainThread {
                        it.adViewListener?.onAdClicked()
                        it.newAdViewListener?.onAdClicked()
                    }
                }
            }.onFailure { ex ->
                ErrorLogger.reportError(ex.stackTraceToString(), "CLICKED_AD_EXCEPTION")
            }
        }
    }

    @Keep
    fun showFullScreenAd(
        activity: Activity,
        sspName: String,
        viewGroup: ViewGroup? = null,
        onClose: ((Activity) -> Unit)? = null,
        crackleAdListener: CrackleAdListener? = null,
        crackleNewAdListener: CrackleNewAdListener? = null,
        playerConfig: Int? = null,
        adCleanup: Any? = null,
        crackleUserRewardListener: CrackleUserRewardListener? = null
    ) {
        // Intent extras cannot carry views or lambdas, so the arguments are kept in a static map
        // under a random UUID, and only that id is passed as the AD_ID extra.
        val adId = UUID.randomUUID().toString()
        CrackleFullScreenActivity.fullScreenAdDataMap[adId] = FullScreenAdData(
            sspName, viewGroup, onClose, playerConfig, adCleanup, crackleAdListener, crackleNewAdListener, crackleUserRewardListener
        )
        activity.startActivity(
            Intent(
                activity, CrackleFullScreenActivity::class.java
            ).putExtra(
                "AD_ID", adId
            )
        )
    }

    /**
     * Caps the exponent used by retryDelayMillis.
     */
    private const val MAX_RETRY_FACTOR = 6
    private const val MILLIS_IN_SECOND = 1000L

    @Keep
    fun addInAppBid(crackleInAppBid: CrackleInAppBid) {
        runCatching {
            // Each call appends the bid and then re-sorts the entire queue with
            // InAppBidComparator, so the queue is in comparator order after every call.
            MaxBidManager.bidQueue.add(crackleInAppBid)
            val sorted = MaxBidManager.bidQueue.sortedWith(InAppBidComparator())
            // Replace the queue contents with the sorted order
            MaxBidManager.bidQueue.clear()
            MaxBidManager.bidQueue.addAll(sorted)
        }.onFailure { ex ->
            ErrorLogger.reportError(ex.stackTraceToString(), "GETTING_BID_EXCEPTION")
        }
    }

    @Keep
    fun renderWhenReady(
        requestId: String,
        maxRetries: Int,
        condition: () -> Boolean,
        func: (Int) -> Unit,
        failureFunc: () -> Unit,
        loadedFunc: () -> Unit,
        destroyFunc: () -> Unit,
    ) {
        runCatching {
            // Schedules RenderWhenReadyTask with no initial delay and a two-second period;
            // ConditionCheck wraps the same condition that the task receives.
            TaskRunner.runRepeatingTaskUntil(
                0L,
                2L,
                TimeUnit.SECONDS,
                2,
                ConditionCheck(condition),
                RepeatTaskCallbacks.noOp,
                RenderWhenReadyTask(
                    requestId,
                    maxRetries,
                    condition,
                    func,
                    loadedFunc,
                    failureFunc,
                    destroyFunc
                )
            )
        }.onFailure { ex ->
            ErrorLogger.reportError(ex.stackTraceToString(), "AD_READY_TO_RENDER_EXCEPTION")
            // If scheduling fails, failureFunc is called so the caller is not left waiting for a
            // render that will never start.
            failureFunc()
        }
    }
}
