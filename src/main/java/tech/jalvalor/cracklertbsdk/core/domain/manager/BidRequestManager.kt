package tech.jalvalor.cracklertbsdk.core.domain.manager

import kotlinx.coroutines.launch

import android.content.Context

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

import tech.jalvalor.cracklertbsdk.AdSize
import tech.jalvalor.cracklertbsdk.AdType
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Banner
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.BannerFormat
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.BidRequest
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.ErrorLog
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Impression
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.core.domain.extension.connectionType
import tech.jalvalor.cracklertbsdk.core.domain.manager.DataManager
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager
import tech.jalvalor.cracklertbsdk.network.ApiClient
import tech.jalvalor.cracklertbsdk.network.DataState

/**
 * Manages bid request generation and error logging for the Crackle RTB SDK.
 *
 * Builds ad-type-specific bid requests with device info, publisher metrics and
 * frequency cap evaluation, and sends collected error logs to the server.
 * All logging is gated by the `enabled` flag.
 */
object BidRequestManager {
    /** Controls whether error logging is active. Each write is a no-op when `false`. */
    val enabled = AtomicBoolean(true)

    /** Thread-safe error log list that preserves insertion order. */
    internal val errorLogList: MutableList<ErrorLog> = Collections.synchronizedList(mutableListOf())

    /**
     * Sends a "ping" request to the given URL
     * and records any exceptions as error logs.
     *
     * @param url The URL to ping.
     */
    fun pingUrl(
        url: String?
    ) {
        // Null or empty URLs are ignored without logging.
        if (url.isNullOrEmpty()) return
        ThreadManager.sdkIOScope.launch {
            PingUrlJob(url).ping()
        }
    }

    /**
     * Adds a new error log entry and asynchronously flushes the log list to the server.
     *
     * If logging is disabled, the call is ignored. Logs are sent in FIFO order and
     * removed from the local list only when the server confirms receipt.
     *
     * @param bidId The bid ID associated with the error.
     * @param errorMessage Human-readable error message.
     * @param type Short string identifying the error category.
     */
    fun logError(
        bidId: String,
        errorMessage: String,
        type: String,
    ) {
        // When disabled, the entry is not stored at all, not just left unsent.
        if (!enabled.get()) return
        synchronized(errorLogList) {
            errorLogList.add(
                ErrorLog(
                    bidId,
                    AdCacheManager.packageName.get(),
                    errorMessage,
                    type
                )
            )
        }
        // Every call flushes the whole list, not just the new entry. Entries stay until a response
        // with non-null data confirms them, so failed sends are retried by the next logError.
        ThreadManager.sdkIOScope.launch {
            ErrorLogUploader().upload()
        }
    }

    /**
     * Builds a bid request for the given ad type and tag, then delegates sending
     * to the network layer.
     *
     * Requests with a zeroed advertising id are skipped unless the loading flag is set.
     * Per-type skip counters, blocking windows and per-minute caps are applied, and
     * impression depth and CTR are computed for the device extensions.
     *
     * @param context Android context used to determine connection type.
     * @param tagId The tag ID for the ad request.
     * @param bidFloor The bid floor price.
     * @param adType The ad format to request.
     * @param adSizes Optional list of banner ad sizes.
     * @param isTest Whether this is a test request.
     *
     * @return `DataState` containing the network response, or an empty state on failure.
     */
    suspend fun generateBidRequest(
        context: Context,
        tagId: String,
        bidFloor: Double,
        adType: AdType,
        adSizes: ArrayList<AdSize>?,
        isTest: Boolean,
    ): DataState<*> {
        // The returns inside this block leave the function directly. Any exception is logged
        // against tagId and ends with the empty state at the bottom.
        runCatching {
            if (!AdCacheManager.isLoading.get() &&
                DataManager.device.ifa == "00000000-0000-0000-0000-000000000000"
            ) {
                return DataState(null, "")
            }
            DataManager.device.apply {
                // The connection type is refreshed on every request.
                connectionType = context.connectionType()
            }
            if (AdCacheManager.cacheWarmed.get()) {
                val pubExt = DataManager.deviceExtensions
                // Each ad type reads its own counter pair; other types get 0 and 0, giving depth 0
                // and no CTR.
                val (count, closes) = when (adType) {
                    AdType.BANNER -> AdCacheManager.loadCount.get() to AdCacheManager.errorCount.get()
                    AdType.INTERSTITIAL -> AdCacheManager.showCount.get() to AdCacheManager.requestCount.get()
                    AdType.REWARDED -> AdCacheManager.closeCount.get() to AdCacheManager.retryCount.get()
                    else -> 0 to 0
                }
                pubExt?.apply { impressionDepth = count }
                // Skipped when count is 0 to avoid dividing by zero. Example: count 20 and closes
                // 3 give an adCTR of 0.15.
                if (count != 0 && pubExt != null) {
                    pubExt.adCTR = closes.toFloat() / count.toFloat()
                }
            } else {
                DataManager.device.deviceExtensions = null
            }
            val now = System.currentTimeMillis()
            // Banner gating happens in this order. First, skip while the min-duration counter is
            // positive, decrementing it each time. Next, skip everything until bannerExpiryMs has
            // passed. Finally, apply a per-window request cap.
            val bannerCacheWait = if (adType == AdType.BANNER) synchronized(BidRequestManager) {
                when {
                    AdCacheManager.nativeMinDuration.get() > 0 -> {
                        AdCacheManager.nativeMinDuration.set(AdCacheManager.nativeMinDuration.get() - 1)
                        return DataState(null, "")
                    }
                    now > AdCacheManager.bannerExpiryMs.get() -> {
                        if (AdCacheManager.nativePercent.get() > 0) {
                            // The counter increments even for requests that end up skipped.
                            AdCacheManager.nativeSlotCount.set(AdCacheManager.nativeSlotCount.get() + 1)
                            if (now > AdCacheManager.nativeLastShownMs.get()) {
                                // A request after the window end starts a new 60,000 ms window.
                                // Example: with nativePercent 3, requests 1 to 3 pass and request
                                // 4 onward is skipped until the window ends.
                                AdCacheManager.nativeSlotCount.set(1)
                                AdCacheManager.nativeLastShownMs.set(now + 60_000)
                            } else {
                                if (AdCacheManager.nativeSlotCount.get() > AdCacheManager.nativePercent.get()) {
                                    return DataState(null, "")
                                }
                            }
                        }
                        // True when the cache-until time has already passed; this becomes the
                        // request's last flag.
                        AdCacheManager.bannerCacheUntilMs.get() < now
                    }
                    else -> {
                        return DataState(null, "")
                    }
                }
            } else {
                false
            }
            // Interstitial uses the same scheme with the video fields.
            val videoCacheWait = if (adType == AdType.INTERSTITIAL) synchronized(BidRequestManager) {
                when {
                    AdCacheManager.videoMinDuration.get() > 0 -> {
                        AdCacheManager.videoMinDuration.set(AdCacheManager.videoMinDuration.get() - 1)
                        return DataState(null, "")
                    }
                    now > AdCacheManager.videoExpiryMs.get() -> {
                        if (AdCacheManager.videoPercent.get() > 0) {
                            AdCacheManager.videoSlotCount.set(AdCacheManager.videoSlotCount.get() + 1)
                            if (now > AdCacheManager.videoLastShownMs.get()) {
                                AdCacheManager.videoSlotCount.set(1)
                                AdCacheManager.videoLastShownMs.set(now + 60_000)
                            } else {
                                if (AdCacheManager.videoSlotCount.get() > AdCacheManager.videoPercent.get()) {
                                    return DataState(null, "")
                                }
                            }
                        }
                        AdCacheManager.videoCacheUntilMs.get() < now
                    }
                    else -> {
                        return DataState(null, "")
                    }
                }
            } else {
                false
            }
            // Rewarded uses the native expiry and cache fields with the banner percent counters.
            val nativeCacheWait = if (adType == AdType.REWARDED) synchronized(BidRequestManager) {
                when {
                    AdCacheManager.bannerMinDuration.get() > 0 -> {
                        AdCacheManager.bannerMinDuration.set(AdCacheManager.bannerMinDuration.get() - 1)
                        return DataState(null, "")
                    }
                    now > AdCacheManager.nativeExpiryMs.get() -> {
                        if (AdCacheManager.bannerPercent.get() > 0) {
                            AdCacheManager.bannerSlotCount.set(AdCacheManager.bannerSlotCount.get() + 1)
                            if (now > AdCacheManager.bannerLastShownMs.get()) {
                                AdCacheManager.bannerSlotCount.set(1)
                                AdCacheManager.bannerLastShownMs.set(now + 60_000)
                            } else {
                                if (AdCacheManager.bannerSlotCount.get() > AdCacheManager.bannerPercent.get()) {
                                    return DataState(null, "")
                                }
                            }
                        }
                        AdCacheManager.nativeCacheUntilMs.get() < now
                    }
                    else -> {
                        return DataState(null, "")
                    }
                }
            } else {
                false
            }
            val deviceInfo = DataManager.device
            val user = DataManager.user
            val app = DataManager.app
            // Each request gets a new impression id from the counter: "1", "2" and so on. A
            // non-null but empty adSizes makes list[0] throw, which is caught and logged.
            val request = BidRequest(
                deviceInfo,
                user,
                app,
                Impression(
                    AdCacheManager.impressionCount.addAndGet(1).toString(),
                    adSizes?.let { list ->
                        Banner(
                            list[0].width,
                            list[0].height,
                            list.map { BannerFormat(it.width, it.height) }
                        )
                    },
                    tagId,
                    bidFloor,
                    "2.2.31.1"
                ),
                DataManager.regulation,
                CrackleRtbSdk.isTestMode.get(),
                "1.5.2",
                isTest,
                when (adType) {
                    // Each type takes the flag computed in its own block; the other blocks yield
                    // false.
                    AdType.REWARDED -> nativeCacheWait
                    AdType.BANNER -> bannerCacheWait
                    AdType.INTERSTITIAL -> videoCacheWait
                    else -> false
                }
            )
            return ApiRequests.sendBidRequest(adType, request) ?: DataState(null, "")
        }.onFailure {
            logError(tagId, it.toString(), "GENERATING_BID_REQUEST_EXCEPTION")
        }
        // Reached only after an exception.
        return DataState(null, "")
    }
}
