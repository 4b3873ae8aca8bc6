package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

/**
 * Manages frequency cap tracking and enforcement for ad impressions.
 */
internal object FrequencyCapManager {

    /** Impression timestamps recorded per ad unit. */
    @Volatile
    var frequencyCache = FreqCapConfig()

    /**
     * Returns `true` if the in-house ad is frequency-capped, `false` otherwise.
     */
    fun isInHouseFrequencyCapped(inHouseInfo: AdCallback): Boolean {
        // A negative cap count means the in-house ad has no cap, so it is never reported as
        // capped.
        if (inHouseInfo.freqCapCount < 0) return false

        var frequencyCapped = false
        try {
            // Multiplying by 1000L keeps the product in Long; e.g. a 3600 second window gives
            // 3,600,000 ms.
            val notCappedWindowMs = inHouseInfo.freqCapWindowSeconds * 1000L
            val currentTime = System.currentTimeMillis()
            val adUnitMeta = frequencyCache.freqCaps.backing.firstOrNull { it.adUnitId == inHouseInfo.adUnitId }
            // Expired timestamps are removed from the shared cache before counting, so only
            // impressions inside the current window count.
            adUnitMeta?.settings?.removeAll(FrequencyCapRemovePredicate(currentTime, notCappedWindowMs))
            val impressions = adUnitMeta?.settings?.backing?.size ?: 0
            // A unit with no entry counts as zero impressions, which is still capped when the cap
            // count is 0.
            frequencyCapped = impressions >= inHouseInfo.freqCapCount
        } catch (e: Throwable) {
            // Any failure leaves the result false, so errors never block the in-house ad.
            ErrorLogger.reportError(e.stackTraceToString(), "CHECK_IN_HOUSE_FREQ_CAP_EXCEPTION")
        }
        return frequencyCapped
    }

    /**
     * Executes [func] if the ad unit is not frequency-capped; otherwise
     * notifies the appropriate listeners of a failure and, when caching applies,
     * schedules [cacheFunc] for the end of the current cap window.
     */
    fun checkFrequencyCapForLoad(
        adUnitInfo: AdUnitInfo,
        crackleAdViewAdListener: CrackleAdViewAdListener?,
        crackleAdListener: CrackleAdListener?,
        shouldNotifyListener: Boolean,
        isAdRequestInitiated: AtomicBoolean,
        cacheFunc: () -> Unit,
        func: () -> Unit,
    ) {
        var funcStarted = false
        try {
            // A negative cap count disables capping and the load runs at once.
            if (adUnitInfo.freqCapCount < 0) {
                funcStarted = true
                return func()
            }
            val notCappedWindowMs = adUnitInfo.freqCapWindowSeconds * 1000L
            val currentTime = System.currentTimeMillis()
            val adUnitMeta = frequencyCache.freqCaps.backing.firstOrNull { it.adUnitId == adUnitInfo.adUnitId }
            adUnitMeta?.settings?.removeAll(
                FrequencyCapRemovePredicate(currentTime, notCappedWindowMs),
            )
            val impressions = adUnitMeta?.settings?.backing?.size ?: 0
            if (impressions >= adUnitInfo.freqCapCount) {
                // The oldest remaining timestamp decides when the cap lifts. With a 60,000 ms
                // window and the oldest impression 20,000 ms ago, delayMs is 40,000.
                val minTimestamp = adUnitMeta?.settings?.firstOrNull() ?: currentTime
                val delayMs = notCappedWindowMs - (currentTime - minTimestamp)
                val shouldLoadAlreadyLoadedAds = AdCacheManager.shouldCacheAd(adUnitInfo)
                if (shouldLoadAlreadyLoadedAds) {
                    // compareAndSet allows only one pending delayed cache task per flag; later
                    // capped loads skip scheduling until it runs.
                    if (isAdRequestInitiated.compareAndSet(false, true)) {
                        TaskRunner.runBackgroundTaskWithDelay(
                            { resetRequestFlagAndRun(isAdRequestInitiated, cacheFunc) },
                            delayMs,
                        )
                    }
                }
                if (shouldNotifyListener) {
                    crackleAdViewAdListener?.onAdFailedToLoad(AdErrors.frequencyCappingReached)
                    crackleAdListener?.onAdFailedToLoad(AdErrors.frequencyCappingReached)
                }
                return
            }
            funcStarted = true
            return func()
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "CHECK_FREQ_CAP_EXCEPTION")
            // On error the load still proceeds if it has not run yet, so a failure in cap bookkeeping never blocks ads.
            if (!funcStarted) func()
            return
        }
    }

    /**
     * Adds an impression timestamp for the given ad unit if it has a defined
     * frequency cap.
     */
    fun recordAdShown(frequencyCap: Int, adUnitId: String) {
        if (frequencyCap < 0) return

        try {
            val currentTime = System.currentTimeMillis()
            val adUnitMeta = frequencyCache.freqCaps.backing.firstOrNull { it.adUnitId == adUnitId }
            if (adUnitMeta != null) {
                // Timestamps are appended in time order, so the head of the queue is always the
                // oldest, which the delay calculation relies on.
                adUnitMeta.settings?.backing?.add(currentTime)
            } else {
                val newMeta = AdUnitMeta(
                    adUnitId = adUnitId,
                    settings = ConcurrentQueueCollection(
                        ConcurrentLinkedQueue(listOf(currentTime)),
                    ),
                )
                frequencyCache.freqCaps.backing.add(newMeta)
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "UPDATE_FREQ_CAP_EXCEPTION")
        }
    }

    /**
     * Resets the "ad request initiated" flag and runs the cache-ad function.
     * Called after the delay elapses that corresponds to the current cap window ending.
     */
    private fun resetRequestFlagAndRun(
        isAdRequestInitiated: AtomicBoolean,
        cacheFunc: () -> Unit,
    ) {
        // The flag is cleared before cacheFunc runs so a cap hit during or after the cache call
        // can schedule again.
        isAdRequestInitiated.set(false)
        cacheFunc()
    }
}
