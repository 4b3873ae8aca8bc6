/*
 * Keeps process-wide state for full-screen ads and runs lookups against AdCacheManager.cachedAds.
 * findCachedAds is the shared lookup: it selects unexpired ads at or above a floor price and hands
 * the match count and first match to a callback. loadFullScreenAd, showFullScreenAd and
 * hasCachedAd supply that callback as CacheLoadLambda, ShowFullScreenAdCallback and
 * BooleanFlagLambda objects. counterMap holds a per-unit integer that decrementCounter lowers,
 * while fullScreenAdReturnedIdMap records numeric ids through checkAndMarkReturned and ages them
 * out through removeExpiredIds. Each method catches Throwable, reports it through ErrorLogger and
 * falls back to a default result or a listener failure.
 */
package tech.jalvalor.core_sdk.core

import android.app.Activity
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.ssp.SSP
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlin.math.max

internal object FullScreenAdCache {

    /**
     * Keys are callback ids parsed as Long. removeExpiredIds compares them directly with a
     * millisecond threshold, so a key is dropped once it is smaller than now minus config.ao
     * minutes.
     */
    val fullScreenAdReturnedIdMap = ConcurrentHashMap<Long, Boolean>()
    /**
     * Per ad unit counts. Within this object, only decrementCounter changes them.
     */
    val counterMap = ConcurrentHashMap<String, Int>()


    /**
     * A missing key counts as 0, and the stored result never goes below 0. A stored 3 becomes 2,
     * while a stored 0 or an absent key stores and returns 0.
     */
    fun decrementCounter(adUnitId: String): Int {
        return try {
            val currentValue = counterMap[adUnitId] ?: 0
            val clampedValue = max(currentValue - 1, 0)
            counterMap[adUnitId] = clampedValue
            clampedValue
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "decrementCounter_EXCEPTION")
            0
        }
    }

    fun removeExpiredIds() {
        try {
            // Example: with config.ao = 30 and now = 10,000,000 ms, the threshold is 10,000,000 -
            // 1,800,000 = 8,200,000, and every key below that is removed.
            val expirationThreshold = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(
                AdCacheManager.config.ao.toLong()
            )
            fullScreenAdReturnedIdMap.entries.removeAll { it.key < expirationThreshold }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "IS_FULL_SCREEN_AD_EXCEPTION")
        }
    }


    fun loadFullScreenAd(
        adFloor: Double,
        adRequestId: String,
        loadAndCacheAd: () -> Unit,
        loadAndReturnAd: (String) -> Unit,
        function: (CachedAd) -> Unit,
        adUnitInfo: AdUnitInfo,
        adListener: CrackleAdListener?,
        newAdListener: CrackleNewAdListener? = null
    ) {
        try {
            // The lookup's count and first match go to a CacheLoadLambda built from every
            // argument, and what happens next depends on that object. Anything that escapes is
            // reported, and each non-null listener gets AdErrors.noFill.
            findCachedAds(
                adUnitInfo = adUnitInfo,
                floorPrice = adFloor,
                onFoundCachedAd = CacheLoadLambda(adFloor, adRequestId, loadAndCacheAd, loadAndReturnAd, function, adUnitInfo, adListener, newAdListener)
            )
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "LOAD_AD_FULL_SCREEN_EXCEPTION")
            adListener?.onAdFailedToLoad(AdErrors.noFill)
            newAdListener?.onAdFailedToLoad(AdErrors.noFill)
        }
    }

    fun showFullScreenAd(
        activity: Activity,
        ad: CachedAd?,
        adUnitInfo: AdUnitInfo,
        bidFloor: Double,
        adListener: CrackleAdListener?,
        newAdListener: CrackleNewAdListener?,
        loadAndCacheAd: () -> Unit,
        function: (SSP, CachedAd) -> Unit
    ) {
        try {
            // With no ad supplied, the show path searches the cache and lets
            // ShowFullScreenAdCallback continue. The return keeps the code below from running with
            // a null ad.
            if (ad == null) {
                findCachedAds(
                    adUnitInfo = adUnitInfo,
                    floorPrice = bidFloor,
                    onFoundCachedAd = ShowFullScreenAdCallback(adUnitInfo, activity, bidFloor, adListener, newAdListener, loadAndCacheAd, function)
                )
                return
            }

            // The ad's sspName selects the SSP registered in AdCacheManager.sspMap, and function
            // receives that SSP together with the ad.
            val ssp = AdCacheManager.sspMap[ad.sspName]
            if (ssp != null) {
                function.invoke(ssp, ad)
            } else {
                // An unknown sspName is reported along with the name, and both listeners receive
                // internalError.
                ErrorLogger.reportError("sspNotExist?sspName=${ad.sspName}", "SHOW_AD_WITHOUT_CACHE_EXCEPTION")
                adListener?.onAdFailedToShow(AdErrors.internalError)
                newAdListener?.onAdFailedToShow(AdErrors.internalError)
            }
        } catch (e: Throwable) {
            // Exceptions here are reported, and the listener gets internalError.
            ErrorLogger.reportError(e.stackTraceToString(), "SHOW_AD_FULL_SCREEN_EXCEPTION")
            adListener?.onAdFailedToShow(AdErrors.internalError)
            newAdListener?.onAdFailedToShow(AdErrors.internalError)
        }
    }

    /**
     * Passes the number of matches and the first match, or null when there are none. If an
     * exception occurs, it is reported and 0 and null are passed.
     */
    fun findCachedAds(
        adUnitInfo: AdUnitInfo,
        floorPrice: Double,
        onFoundCachedAd: (Int, CachedAd?) -> Unit
    ) {
        try {
            // Unexpired cached ads matching both ad unit fields and the floor price
            val cacheList = AdCacheManager.cachedAds
                .filter {
                    // Example: with floor 2.0, an ad with eCpm 2.0 is kept and one with 1.99 is
                    // dropped. An expiryTime equal to the current time counts as expired, and the
                    // clock is read separately for each element.
                    it.adUnitInfo.a == adUnitInfo.a &&
                            it.adUnitInfo.b == adUnitInfo.b &&
                            it.ad.eCpm >= floorPrice &&
                            it.expiryTime > System.currentTimeMillis()
                }

            // Fall back to matching only the first ad unit field
            val finalCacheList = cacheList.ifEmpty {
                AdCacheManager.cachedAds
                    .filter { it.adUnitInfo.a == adUnitInfo.a && it.ad.eCpm >= floorPrice && it.expiryTime > System.currentTimeMillis() }
            }

            // The first match in cachedAds order is chosen, not the one with the highest eCpm.
            onFoundCachedAd.invoke(finalCacheList.size, finalCacheList.firstOrNull())
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "AD_CACHE_LIST_EXCEPTION")
            onFoundCachedAd.invoke(0, null)
        }
    }

    fun hasCachedAd(ad: CachedAd?, adUnitInfo: AdUnitInfo, bidFloor: Double): Boolean {
        // An ad already in hand counts as available without any lookup.
        if (ad != null) return true

        return try {
            // A mutable box lets BooleanFlagLambda set a value that this method reads after
            // findCachedAds returns. If the callback never sets it, the answer is false.
            val hasAd = Ref.BooleanRef()
            findCachedAds(adUnitInfo, bidFloor, BooleanFlagLambda(adUnitInfo, hasAd))
            hasAd.element
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "AD_CACHE_LIST_EXCEPTION")
            false
        }
    }

    // Returns whether the id was already returned, and records it if not
    fun checkAndMarkReturned(callbackId: String?): Boolean {
        // Cleanup of old ids is started as a background task on every call and is not awaited, so
        // an expired id can still be present during this check.
        TaskRunner.runBackgroundTask { removeExpiredIds() }

        return try {
            // A null id throws at !! and is caught, giving false. A non-numeric id returns false
            // without being recorded.
            val idLong = callbackId!!.toLongOrNull() ?: return false
            // putIfAbsent is atomic on ConcurrentHashMap. If two calls pass id "42" at once, only
            // one sees null and gets false, and the other gets true.
            val isReturned = fullScreenAdReturnedIdMap.putIfAbsent(idLong, true) != null
            isReturned
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "IS_FULL_SCREEN_AD_OUT_EXCEPTION")
            false
        }
    }


}
