package tech.jalvalor.core_sdk.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.annotation.Keep
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.ads.CrackleFullScreenActivity
import tech.jalvalor.core_sdk.ads.nativeads.CrackleGamNativeAdView
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * Entry points of the Crackle SDK for showing, caching and reporting ads.
 */
@Keep
object CrackleAdManager {
    // Stores mediation data by key
    internal val mediationDataMap = ConcurrentHashMap<String, PlacementKey>()

    @Keep
    var lastSspName: String = ""

    /**
     * Shows a full-screen ad.
     *
     * @param activity The Activity to launch the full-screen ad from.
     * @param sspName Identifier for the SSP from which the ad is sourced.
     * @param viewGroup The ViewGroup to host the ad.
     * @param adShowCallback A callback receiving the full-screen Activity.
     * @param crackleAdListener A listener to handle ad lifecycle events.
     * @param duration Duration in seconds for which the ad remains visible; null means 0.
     * @param futureTask An object held weakly by the full-screen activity for cleanup.
     * @param crackleUserRewardListener Listener invoked when a reward is earned.
     * @param crackleNewAdListener The new-style listener to handle ad lifecycle events.
     */
    @Keep
    fun showFullScreenAd(
        activity: Activity,
        sspName: String,
        viewGroup: ViewGroup? = null,
        adShowCallback: ((Activity) -> Unit)? = null,
        crackleAdListener: CrackleAdListener? = null,
        duration: Int? = null,
        futureTask: Any? = null,
        crackleUserRewardListener: CrackleUserRewardListener? = null,
        crackleNewAdListener: CrackleNewAdListener? = null
    ) {
        // The activity reads its data from fullScreenAdDataMap under the random id that the Intent
        // carries as "AD_ID"; a null duration is stored as 0.
        val adId = UUID.randomUUID().toString()
        CrackleFullScreenActivity.fullScreenAdDataMap[adId] = FullScreenAdData(
            sspName, viewGroup, adShowCallback?.let { show -> { it: Any? -> show(it as Activity) } },
            duration ?: 0, futureTask, crackleAdListener, crackleNewAdListener, crackleUserRewardListener
        )
        activity.startActivity(
            Intent(activity, CrackleFullScreenActivity::class.java).putExtra("AD_ID", adId)
        )
    }

    /**
     * Stores the country code when it differs from the current one and is supported.
     *
     * @param context The Context passed to the error logger.
     * @param countryCode The new country code.
     */
    @Keep
    fun updateCountryCode(context: Context, countryCode: String) {
        // Empty codes are ignored. So are codes equal to the current one, since both sides are
        // lowercased before comparing.
        if (countryCode.isNotEmpty() && AdCacheManager.defaultAdUnitName.get()
                .lowercase() != countryCode.lowercase()
        ) {
            if (EmptyListHolder.countryCodes
                    .contains(countryCode.lowercase())
            ) {
                // The code is stored as passed, not lowercased. The error logger is re-initialized
                // only when the value actually changes.
                AdCacheManager.defaultAdUnitName.set(countryCode)
                ErrorLogger.initialize(context)
            }
        }
    }

    /**
     * Caches an ad for a specific SSP, format, and ad unit.
     *
     * @param context The context for ad caching.
     * @param sspName The SSP name.
     * @param adFormat The ad format (e.g., banner, interstitial).
     * @param cachedAdUnit The data of the ad to be cached.
     * @param adExpiryDuration The ad cache duration in minutes.
     * @param adUnit The ad unit identifier.
     * @param crackleAd The CrackleAd instance whose eCPM orders the cache.
     * @param adRequestInfo Additional metadata about the ad request.
     * @param isPriority Whether the ad is a priority ad (priced with the SDK's own margin).
     */
    @Keep
    fun cacheAd(
        context: Context,
        sspName: String,
        adFormat: AdFormat2,
        cachedAdUnit: Any,
        adExpiryDuration: Int,
        adUnit: String,
        crackleAd: CrackleAd,
        adRequestInfo: String,
        isPriority: Boolean = false
    ) {
        try {
            // The expiry is given in minutes and converted to milliseconds. For example, 30 gives
            // now + 1,800,000 ms.
            val expiryTimestamp = System.currentTimeMillis() + (adExpiryDuration * 60 * 1000)
            // Only SSP "13" with a list of at least two items gets a waterfall entry, found by
            // matching the second element to an item key. Otherwise, or with no match, it is null.
            val eCpmCallbackWrapper =
                if (sspName == "13" && cachedAdUnit is List<*> && cachedAdUnit.size >= 2) {
                    AdCacheManager.sessionState.stats.find { it.id == cachedAdUnit[1] }
                } else null

            val cachedAdUnitWrapper = CachedAd(
                sspName,
                AdCacheManager.getAdUnitInfoForFormat(adFormat, adUnit),
                cachedAdUnit,
                expiryTimestamp,
                crackleAd,
                eCpmCallbackWrapper,
                adRequestInfo,
                adFormat,
                isPriority
            )
            // indexOfFirst finds the first ad with a strictly lower eCPM, so a new ad goes after
            // existing ads of equal eCPM. For example, [5,3,3,1] plus 3 gives index 3 and
            // [5,3,3,3,1].
            if (sspName != "13") {
                // Insert in descending eCPM order; SSP "13" ads are appended
                var index =
                    AdCacheManager.cachedAds.indexOfFirst { it.ad.eCpm < cachedAdUnitWrapper.ad.eCpm }
                // -1 means every cached ad has an eCPM at least as high, so the new ad goes last.
                if (index == -1) {
                    AdCacheManager.cachedAds.add(cachedAdUnitWrapper)
                } else {
                    AdCacheManager.cachedAds.add(index, cachedAdUnitWrapper)
                }
            } else {
                AdCacheManager.cachedAds.add(cachedAdUnitWrapper)
            }
            // Expiry is scheduled after insertion so the new entry is included.
            AdCacheManager.scheduleExpiry(context)
        } catch (exc: Throwable) {
            // Failures are reported, not thrown to the caller.
            ErrorLogger.reportError(exc.stackTraceToString(), "GETTING_AD_EXCEPTION")
        }
    }

    /**
     * Removes, on a background thread, the queued ads that carry the given request info.
     */
    @Keep
    fun removeImpressionAds(adRequestInfo: String) {
        // The guard keeps an empty argument from removing every queued ad whose request info is
        // also empty.
        if (adRequestInfo.isEmpty()) return
        TaskRunner.runBackgroundTask {
            try {
                // Matches are collected first and removed in one removeAll, so adQueue is not
                // changed while it is being iterated.
                val adsToRemove = ArrayList<CachedAd>()
                for (cacheAd in AdCacheManager.adQueue) {
                    if (cacheAd.adRequestId == adRequestInfo) {
                        adsToRemove.add(cacheAd)
                    }
                }
                if (adsToRemove.isNotEmpty()) {
                    AdCacheManager.adQueue.removeAll(adsToRemove)
                }
            } catch (exc: Throwable) {
                ErrorLogger.reportError(exc.stackTraceToString(), "IMPRESSION_AD_EXCEPTION")
            }
        }
    }

    /**
     * Waits until an ad is ready to be displayed and executes appropriate callbacks based on readiness.
     *
     * @param adUnit The ad unit identifier.
     * @param timeOut The timeout duration.
     * @param condition Checked while polling.
     * @param func A function to invoke at each time interval as seconds elapse.
     * @param failureFunc A function to invoke if the server request fails.
     * @param loadedFunc A function to invoke if the ad is ready to be rendered.
     * @param destroyFunc A function to invoke if the ad is not ready.
     */
    @Keep
    fun waitUntilAdReady(
        adUnit: String,
        timeOut: Int,
        condition: () -> Boolean,
        func: (Int) -> Unit,
        failureFunc: () -> Unit,
        loadedFunc: () -> Unit,
        destroyFunc: () -> Unit
    ) {
        try {
            // This polls immediately and then every 2 seconds, with at most 2 retries. It stops as
            // soon as condition() returns true.
            val onState: (AdHandler.InnerError) -> Unit = {
                when (it) {
                    AdHandler.InnerError.ON_ERROR -> {
                        // After an error, units that should contact the Crackle server are still
                        // treated as loaded. Other units are destroyed.
                        if (adUnit.shouldContactCrackleServer()) {
                            loadedFunc()
                        } else {
                            destroyFunc()
                        }
                    }

                    AdHandler.InnerError.ON_SUCCEED -> {
                        loadedFunc()
                    }

                    AdHandler.InnerError.ON_COUNTDOWN -> {
                        func(it.countValue)
                    }

                    AdHandler.InnerError.ON_NO_SERVER_FILL -> {
                        // No server fill becomes a failure only for units that contact the server.
                        // Other units are destroyed instead.
                        if (adUnit.shouldContactCrackleServer()) {
                            failureFunc()
                        } else {
                            destroyFunc()
                        }
                    }

                    AdHandler.InnerError.ON_LOADED_FAILED_TO_RENDER -> {
                        destroyFunc()
                    }

                    else -> {}
                }
            }
            // Once ready, func gets the timeout before loadedFunc; a wait that runs out is a
            // missing server fill.
            TaskRunner.runRepeatingTaskUntil(
                initialDelay = 0L,
                period = 2L,
                unit = TimeUnit.SECONDS,
                maxAttempts = 2,
                condition = { condition() },
                task = { }
            ) {
                if (condition()) {
                    onState(AdHandler.InnerError.ON_COUNTDOWN.also { it.countValue = timeOut })
                    onState(AdHandler.InnerError.ON_SUCCEED)
                } else onState(AdHandler.InnerError.ON_NO_SERVER_FILL)
            }
        } catch (exc: Throwable) {
            // The failure callback also runs on an exception, so the caller is not left waiting
            // for an outcome.
            ErrorLogger.reportError(exc.stackTraceToString(), "AD_READY_TO_RENDER_EXCEPTION")
            failureFunc()
        }
    }

    /** The RTB client's config parameters for the SDK (AdManager.kt's member: it keeps nothing of them). */
    @Keep
    fun handleJsonObject(jsonObject: kotlinx.serialization.json.JsonObject) {
    }

    /** A shown banner's click, told to its listeners by the ad's request id (AdCacheManager.listenerHolders). */
    @Keep
    fun notifyClick(requestId: String) {
        if (requestId.isEmpty()) return
        TaskRunner.runBackgroundTask {
            runCatching {
                AdCacheManager.listenerHolders.firstOrNull { it.requestId == requestId }?.let {
                    TaskRunner.runOnMainThread {
                        it.crackleAdViewAdListener?.onAdClicked()
                        it.view?.onAdClicked()
                    }
                }
            }.onFailure { ex -> ErrorLogger.reportError(ex.stackTraceToString(), "CLICKED_AD_EXCEPTION") }
        }
    }

    /**
     * Reports SSP-related exceptions with additional context for debugging.
     *
     * @param exceptionMessage The stack trace or message of the exception.
     * @param pubName The publisher name associated with the exception.
     */
    @Keep
    fun reportSspException(exceptionMessage: String, pubName: String) {
        // The A/B test flag is sent as the string "true" or "false".
        ErrorLogger.reportError(
            exceptionMessage, "SSP_EXCEPTION", pubName, requestParams = "abTest=${isAbTestEnabled()}"
        )
    }

    /**
     * Registers a native ad for GAM.
     *
     * @param crackleAdLoader The CrackleAdLoader instance for handling ad loading.
     * @param crackleNativeAd The CrackleNativeAd instance containing ad details.
     */
    @Keep
    fun registerNativeAd(crackleAdLoader: CrackleAdLoader, crackleNativeAd: CrackleNativeAd) {
        try {
            CrackleGamNativeAdView.cacheNativeAd.add(Pair(crackleAdLoader, crackleNativeAd))
        } catch (exc: Throwable) {
            ErrorLogger.reportError(exc.stackTraceToString(),
                "GAM_NATIVE_AD_FROM_SSP_EXCEPTION")
        }
    }

    // Exponential backoff: 2^min(attempt, 6) seconds, in milliseconds
    @Keep
    fun computeBackoffMillis(attempt: Int): Long {
        // For example, attempt 3 gives 8000 ms and attempt 10 is capped at 64000 ms. Attempt -1
        // gives 0.5, which truncates to 0 ms.
        return Math.pow(
            2.0, minOf(6, attempt).toDouble()
        ).toLong() * 1000L
    }

    /**
     * Enables or disables destruction of the banner view if it is rendered from the GMA Mediation.
     *
     * @return Boolean value indicating whether the banner should be destroyed.
     */
    @Keep
    fun canDestroyBanner(): Boolean {
        try {
            // keepMediationBanner set to true means the banner must not be destroyed.
            return !AdCacheManager.config.keepMediationBanner
        } catch (exc: Throwable) {
            ErrorLogger.reportError(exc.stackTraceToString(),
                "DESTROY_BANNER_IN_GMA_MEDIATION_EXCEPTION")
        }
        // When reading the config fails, false is returned, so the banner is kept.
        return false
    }

    /**
     * Processes GAM (Google Ad Manager) interactions using the provided context and ad unit.
     *
     * This method extracts parameters from the ad unit, decrypts and parses the data,
     * and starts the network monitor when the parsed flags and in-house stats allow it.
     *
     * @param context The Android Context.
     * @param adUnit The full ad unit string containing embedded GAM parameters and encrypted data.
     */
    @Keep
    fun processGamInteraction(context: Context, adUnit: String) {
        // The work runs on a background thread, so the caller returns before the flags are parsed.
        TaskRunner.runBackgroundTask {
            try {
                // Extract parameters from the ad unit string
                val interactionParameters = adUnit.extractGamParameter() ?: return@runBackgroundTask

                // Split into key-value pair
                val (key, value) = interactionParameters.splitKeyAndValue()
                // A missing key or value ends processing and leaves the flags unchanged.
                if (key.isEmpty() || value.isEmpty()) return@runBackgroundTask

                // Decrypt the GAM data
                val gamData = AdCacheManager.decrypt(value, key)
                // An empty JSON object yields no flags, so the existing flags are kept.
                if (gamData == "{}") return@runBackgroundTask

                // Deserialize the decrypted JSON into GAM parameters
                AdCacheManager.flags = Json { ignoreUnknownKeys = true }.decodeFromString(gamData)

                // If child-directed is allowed, initialize the error logger
                if (AdCacheManager.flags.childDirected == true) {
                    // Only an explicit true initializes the logger; null is treated like false.
                    ErrorLogger.initialize(context)
                }

                // A null nonPersonalized value counts as personalized.
                val isNotPersonalized = AdCacheManager.flags.nonPersonalized == true

                // In non-personalized mode the stats check is skipped and the monitor is always
                // started.
                if (!isNotPersonalized) {
                    // Go on only when some in-house stat has a non-zero count
                    val stats = AdStatsTracker.inHouseStats.content
                    // An empty stats snapshot ends processing.
                    if (stats.isEmpty()) return@runBackgroundTask
                    // Processing also ends when every stat has zero loads and zero shows.
                    if (stats.all { it.clicks == 0 && it.impressions == 0 }) return@runBackgroundTask
                }

                // The monitor receives the non-personalized choice through LaunchCacheLambda.
                NetworkMonitor(
                    context, LaunchCacheLambda(context, isNotPersonalized, false)
                )
            } catch (e: Throwable) {
                ErrorLogger.reportError(e.stackTraceToString(), "INTERACTION_GAM_EXCEPTION")
            }
        }
    }

    /**
     * Indicates whether AB testing is enabled.
     *
     * @return Boolean value indicating if AB testing is enabled.
     */
    @Keep
    fun isAbTestEnabled(): Boolean {
        return AdCacheManager.config.abTestEnabled
    }

    /**
     * Retrieves mediation data for a specific SSP.
     *
     * @param sspName The SSP name.
     * @return PlacementKey instance containing mediation data, or null if not found.
     */
    @Keep
    fun getMediationData(sspName: String): PlacementKey? {
        try {
            // Only SSPs listed in the config are looked up. The key gets an "_ra" suffix, so "abc"
            // reads "abc_ra". Data must be stored under that suffixed key to be found.
            if (AdCacheManager.config.requestAgentSsps.contains(sspName)) {
                return mediationDataMap["${sspName}_ra"]
            }
        } catch (e: Throwable) {
            // Failures count as no mediation data
        }
        // Null is also returned for unlisted SSPs and when reading the config throws.
        return null
    }

    /**
     * Stores mediation data under the given key.
     *
     * @param key The key to store the data under.
     * @param mediationData PlacementKey instance containing mediation data to store.
     */
    @Keep
    fun setMediationData(key: String, mediationData: PlacementKey) {
        try {
            // The key is stored as given, with no suffix added.
            mediationDataMap[key] = mediationData
        } catch (exc: Throwable) {
            ErrorLogger.reportError(exc.stackTraceToString(), "AGENT_SET_EXCEPTION")
        }
    }
}
