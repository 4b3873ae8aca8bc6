/*
 * Manages one app-open ad slot: it holds the unit configuration, the cached ad, two optional
 * listeners and the bid and floor prices, and passes loads, readiness checks, display and win/loss
 * notices to shared SDK helpers. Construction starts SDK initialization and looks up the unit
 * configuration for the given id, which is null with the one-argument constructor. loadAd reports
 * no fill when the Android version is blocked, reuses an unexpired cached ad, or else refreshes
 * the configuration, derives the floor and starts a full-screen load. isReady, loadAd, showAd and
 * the loss notice first pass cachedAd through AdExpiryHelper.discardIfExpired. Listener callbacks
 * raised in this class are posted through TaskRunner.runOnMainThread.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.BidLossReason
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdExpiryHelper
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.FullScreenAdCache
import tech.jalvalor.core_sdk.core.NoticeSender
import tech.jalvalor.core_sdk.core.AdRequestChecker
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AndroidVersionCheck
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener

/**
 * The id is copied into the mutable adUnitId field so that releaseInstance can clear it.
 */
class CrackleAppOpenAd @Keep constructor(val appContext: Context, adUnitId: String?) {

    @Keep
    constructor(context: Context) : this(context, null)

    var adConfig: AdUnitInfo
    var adListener: CrackleAdListener? = null
    var newAdListener: CrackleNewAdListener? = null
    var cachedAd: CachedAd? = null
    /**
     * Only nonzero values matter: loadAd then replaces floorPrice with a value grossed up from
     * this bid, and releaseInstance does not reset it.
     */
    var bidPrice = 0.0
    var floorPrice = 0.0
    var adUnitId: String? = null
    /**
     * Read when requestAd starts a load; nothing in this class sets it back to false.
     */
    val testAdEnabled = AtomicBoolean(false)

    init {
        // The completion callback is empty, so the configuration lookup below runs without waiting
        // for initialization to finish.
        CrackleSdk.initialize(appContext) {}
        this.adUnitId = adUnitId
        adConfig = AdCacheManager.getAdUnitInfoForFormat(AdFormat2.AO, this.adUnitId)
    }

    companion object {
        internal val adLoader = AppOpenAdLoader()
        val sdkInitialized = AtomicBoolean(false)

        private fun notifyNoFillOnMain(ad: CrackleAppOpenAd) {
            ad.adListener?.onAdFailedToLoad(AdErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdErrors.noFill)
        }

        private fun notifyAdLoaded(ad: CrackleAppOpenAd, cachedAd: CachedAd) {
            // Each listener receives the cached ad's eCpm only when AdCacheManager.config.z is
            // true, and 0.0 otherwise.
            ad.adListener?.onAdLoaded(
                if (AdCacheManager.config.z) cachedAd.ad.eCpm else 0.0
            )
            ad.newAdListener?.onAdLoaded(
                if (AdCacheManager.config.z) cachedAd.ad.eCpm else 0.0
            )
        }

        private fun notifyNoFill(ad: CrackleAppOpenAd) {
            ad.adListener?.onAdFailedToLoad(AdErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdErrors.noFill)
        }
    }

    // Rejected requests report no fill unless the gate suppresses the callback
    fun requestAd(uniqueId: String) {
        if (AdRequestChecker.isRequested(uniqueId)) {
            if (AdReturnTracker.markAdReturned(uniqueId)) {
                return
            }
            TaskRunner.runOnMainThread {
                notifyNoFill(this)
            }
            return
        }
        // A bidding load: once it ends, the cache is looked up again under this id.
        AppOpenAdLoader.loadAd(
            appContext,
            adConfig,
            uniqueId,
            testAdEnabled.get(),
            floorPrice,
            true,
            AppOpenAdLoadAction(this, uniqueId)
        )
    }

    @Keep
    fun enableTestAd() {
        testAdEnabled.set(true)
    }

    @Keep
    fun isReady(): Boolean {
        // Has a side effect: an expired ad is removed from the instance, not just reported as not
        // ready.
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)
        return FullScreenAdCache.hasCachedAd(cachedAd, adConfig, floorPrice)
    }

    @Keep
    fun loadAd() {
        if (AndroidVersionCheck.isAndroidVersionBlocked()) {
            TaskRunner.runOnMainThread {
                notifyNoFillOnMain(this)
            }
            return
        }

        val validAd = AdExpiryHelper.discardIfExpired(cachedAd)
        cachedAd = validAd
        // A valid cached ad ends the call here, so no new load starts, the floor is not recomputed
        // and no launch time is recorded.
        if (validAd != null) {
            TaskRunner.runOnMainThread {
                notifyAdLoaded(this, validAd)
            }
            return
        }

        // Looked up again on each fresh load, so configuration changes since construction take
        // effect.
        adConfig = AdCacheManager.getAdUnitInfoForFormat(AdFormat2.AO, adUnitId)
        // For example, sendBidPrice(2.5) makes the floor grossUp(2.5, adConfig.co), while a bid of
        // 0.0 keeps the floor set by sfp or an earlier load.
        if (bidPrice != 0.0) {
            floorPrice = AdCacheManager.grossUp(bidPrice, adConfig.co)
        }

        // The current time in milliseconds serves as the request id.
        val uniqueId = System.currentTimeMillis().toString()
        FullScreenAdCache.loadFullScreenAd(
            adFloor = floorPrice,
            adRequestId = uniqueId,
            loadAndCacheAd = AppOpenLoadAndCacheRef(this),
            loadAndReturnAd = AppOpenLoadReference(this),
            function = AppOpenAdAssignLambda(this),
            adUnitInfo = adConfig,
            adListener = adListener,
            newAdListener = newAdListener
        )
        // Records the same floorPrice that was passed to the load.
        AdCacheManager.setFloor(adConfig.b, floorPrice)

        AdStatsTracker.recordLaunchTime(adConfig.b)
    }

    @Keep
    fun releaseInstance() {
        // bidPrice, adConfig and testAdEnabled are left unchanged.
        adListener = null
        newAdListener = null
        adUnitId = null
        cachedAd = null
        floorPrice = 0.0
    }

    @Keep
    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    @Keep
    fun sendLossNotice(winBidPrice: Double) {
        sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice)
    }

    @JvmOverloads
    @Keep
    fun sendLossNotice(
        bidLossReason: BidLossReason = BidLossReason.LostToHigherBid,
        winBidPrice: Double = 0.0
    ) {
        // The loss notice gets the ad only if it has not expired, and the instance is released
        // afterwards, which drops both listeners.
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)
        NoticeSender.sendLossNotice(
            AdFormat2.AO,
            adUnitId.orEmpty(),
            winBidPrice,
            cachedAd
        )
        releaseInstance()
    }

    @Keep
    fun sendWinNotice() {
        // Unlike the loss notice, cachedAd is sent without the expiry check, and the instance is
        // not released.
        NoticeSender.sendWinNotice(
            AdFormat2.AO,
            adUnitId.orEmpty(),
            floorPrice,
            cachedAd
        )
    }

    @Keep
    fun setListener(listener: CrackleAdListener) {
        adListener = listener
    }

    @Keep
    fun setListener(listener: CrackleNewAdListener) {
        newAdListener = listener
    }

    @Keep
    fun sfp(floorPrice: Double) {
        // If bidPrice is nonzero, the next loadAd overwrites this value.
        this.floorPrice = floorPrice
    }

    @Keep
    fun showAd(activity: Activity) {
        // An expired ad is dropped before display, so FullScreenAdCache receives null in that
        // case.
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)
        FullScreenAdCache.showFullScreenAd(
            activity = activity,
            ad = cachedAd,
            adUnitInfo = adConfig,
            bidFloor = floorPrice,
            adListener = adListener,
            newAdListener = newAdListener,
            loadAndCacheAd = AppOpenLoadAndCacheRef(this),
            function = AppOpenShowAction(
                activity,
                this
            )
        )
    }
}
