/*
 * Wraps one rewarded-ad request so that SSP load and show callbacks become counter updates,
 * tracking calls, retries and app listener calls. A successful load clears the no-fill state for
 * the placement, drops the parallel count for adId and marks the shared `loaded` flag. A failed
 * load raises the no-fill count and passes all captured request state back to
 * CrackleRewardedAd.loader, which may retry. Show-side callbacks are passed to adListener and
 * newAdListener through TaskRunner.runOnMainThread. After a dismissal or a failed show, loadAd
 * runs again when AdCacheManager.autoCache returns true. The `loaded` AtomicBoolean comes from
 * outside and is also handed to loadParallel, so other load paths share it.
 */
package tech.jalvalor.core_sdk.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdConfig2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.AdLoadTracker
import tech.jalvalor.core_sdk.core.CrackleInAppBid
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.ImpressionTracker
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.core.NoFillCounter
import tech.jalvalor.core_sdk.core.ParallelAdCounter
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

// ==================== CALLBACK WRAPPER ====================
class AdListenerWrapper(
    private val placement: String,
    private val adData: AdUnitInfo,
    private val adId: String,
    private val adRequest: CrackleInAppBid,
    private val invokeOnLoad: Boolean,
    private val onLoaded: () -> Unit,
    private val loaded: AtomicBoolean,
    private val startTime: Long,
    private val context: Context,
    private val cacheEnabled: Boolean,
    private val price: Double,
    private val priority: Int,
    private val attempt: Int,
    private val index: Int,
    private val autoShow: Boolean,
    private val networkName: String,
    private val sspId: Int,
    private val adConfig: AdConfig2,
    private val adListener: CrackleAdListener?,
    private val newAdListener: CrackleNewAdListener?
) : CrackleNewAdListener {

    /**
     * The no-fill clear and the parallel-count removal happen before tracking and before the
     * caller is told.
     */
    override fun onAdLoaded(revenueAmount: Double) {
        // NoFill counter
        NoFillCounter.scheduleClear(adData, placement)

        ParallelAdCounter.removeParallelCount(adId)

        // Tracking
        AdLoadTracker.trackAdLoadSuccess(adRequest, placement)
        if (invokeOnLoad) {
            // onLoaded runs only when invokeOnLoad is set, and before loaded.set(true), so code
            // inside onLoaded still sees the flag's earlier value.
            onLoaded.invoke()
        }
        loaded.set(true)
        // invokeOnLoad is passed on as well, so the stats can tell a load whose caller was
        // notified from one whose caller was not.
        AdStatsTracker.recordLoaded(startTime, invokeOnLoad, adData.sspId, placement)
    }

    /**
     * Each failure raises the no-fill count and then takes one of two retry routes, chosen by the
     * placement.
     */
    override fun onAdFailedToLoad(error: AdsError) {
        // NoFill counter
        NoFillCounter.incrementCount(adData, placement)

        // This compares the placement string with the literal "13". On a match only retryAd runs,
        // and loadParallel is not tried even when loadStrategy is 1.
        if (placement == "13") {
            CrackleRewardedAd.loader.retryAd(
                context,
                adData,
                adId,
                cacheEnabled,
                price,
                invokeOnLoad,
                onLoaded,
                priority,
                attempt,
                index,
                adRequest,
                autoShow,
                networkName,
                sspId,
                adConfig,
                )
        } else {
            // On other placements with loadStrategy 1, loadParallel gets the shared `loaded` flag
            // before the priority-delayed retry is scheduled.
            if (adData.loadStrategy == 1) {
                CrackleRewardedAd.loader.loadParallel(
                    loaded,
                    placement,
                    context,
                    adData,
                    adId,
                    cacheEnabled,
                    price,
                    invokeOnLoad,
                    onLoaded,
                    priority,
                    attempt,
                    index,
                    adRequest,
                    autoShow,
                    networkName,
                    sspId,
                    adConfig
                )
            }

            // Every placement other than "13" reaches this call, whatever the loadStrategy.
            CrackleRewardedAd.loader.retryWithPriorityBasedDelay(
                context,
                adData,
                adId,
                cacheEnabled,
                price,
                invokeOnLoad,
                onLoaded,
                priority,
                attempt,
                index,
                adRequest,
                autoShow,
                networkName,
                sspId,
                adConfig
            )
        }

        // With loadStrategy 1 the shared flag ends up true whether this attempt loaded or failed.
        // It is set only after the retry calls above have returned.
        if (adData.loadStrategy == 1)
            loaded.set(true)

        AdStatsTracker.recordFailedLoad(
            startTime,
            adData.sspId,
            placement
        )
    }

    /**
     * recordClick is outside the main-thread block and runs on whichever thread delivered the
     * click.
     */
    override fun onAdClicked() {
        TaskRunner.runOnMainThread {
            adListener?.onAdClicked()
            newAdListener?.onAdClicked()
        }
        // Tracking
        AdStatsTracker.recordClick(context, placement, adConfig)
    }

    /**
     * Only newAdListener gets impressions, because adListener is not called here.
     */
    override fun onAdImpression() {
        TaskRunner.runOnMainThread {
            newAdListener?.onAdImpression()
        }
    }

    /**
     * The reload is requested before the failure reaches the listeners. It passes five named
     * arguments, and the loader's other parameters take their defaults.
     */
    override fun onAdFailedToShow(error: AdsError) {
        if (AdCacheManager.autoCache(adData, false)) {
            CrackleRewardedAd.loader.loadAd(
                context = context,
                adUnitInfo = adData,
                adId = adId,
                cacheEnabled = cacheEnabled,
                floorPrice = price
            )
        }
        TaskRunner.runOnMainThread {
            adListener?.onAdFailedToShow(error)
            newAdListener?.onAdFailedToShow(error)
        }
    }

    override fun onAdDisplayed() {
        // The impression is recorded by adUnitId and sspId before either listener is told.
        ImpressionTracker.trackSuccess(adData.adUnitId, adData.sspId)
        TaskRunner.runOnMainThread {
            adListener?.onAdDisplayed()
            newAdListener?.onAdDisplayed()
        }
    }

    /**
     * This uses the same autoCache-gated reload as onAdFailedToShow, so a dismissed ad can be
     * replaced before the app hears of the dismissal.
     */
    override fun onAdDismissed() {
        if (AdCacheManager.autoCache(adData, false)) {
            CrackleRewardedAd.loader.loadAd(
                context = context,
                adUnitInfo = adData,
                adId = adId,
                cacheEnabled = cacheEnabled,
                floorPrice = price
            )
        }
        TaskRunner.runOnMainThread {
            adListener?.onAdDismissed()
            newAdListener?.onAdDismissed()
        }
    }
}
