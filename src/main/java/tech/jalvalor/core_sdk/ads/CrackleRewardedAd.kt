/*
 * Loads, caches, shows and reports on rewarded full-screen ads for one ad unit. Each instance
 * starts SDK setup when it is built, then keeps its own listeners, cached ad and pricing. loadAd
 * either reports an unexpired cached ad at once or hands a new load to FullScreenAdCache together
 * with callback objects that wrap this instance. requestWaterfall is the reload path keyed by a
 * load id. isReady, showAd and the notice methods each drop an expired cached ad before acting.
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
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * Rewarded Ad Class
 * @param context Takes in the Activity Context at which the ad is called from
 * @param adUnitId([String]) Takes input of the adUnitId for the ad being loaded
 */
class CrackleRewardedAd @Keep @JvmOverloads constructor(internal val context: Context, adUnitId: String? = null) {

    /**
     * Shared by every CrackleRewardedAd instance, unlike the per-instance fields below.
     */
    companion object {
        internal val initialized = AtomicBoolean(false)
        internal val adHelper = RewardedAdLoader(AdFormat2.R)

        private fun onSdkReady() {}
    }

    internal var adListener: CrackleAdListener? = null
    internal var newAdListener: CrackleNewAdListener? = null
    /**
     * Passed to the waterfall loader in requestWaterfall but not to loadFullScreenAd; cleared by
     * releaseInstance.
     */
    internal var rewardListener: CrackleUserRewardListener? = null
    internal var cachedAd: CachedAd? = null
    /**
     * Set by sfp and replaced in loadAd when bidPrice is nonzero; it is also the price given to
     * hasCachedAd, showFullScreenAd and sendWinNotice.
     */
    internal var floorPrice: Double = 0.0
    /**
     * A value of 0.0 means no bid was sent. releaseInstance does not reset it, so an earlier bid
     * still sets the floor on later loads.
     */
    internal var bidPrice: Double = 0.0
    internal val testMode = AtomicBoolean(false)

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so SDK setup starts
     * before adConfig below is resolved.
     */
    init {
        CrackleSdk.initialize(context) { onSdkReady() }
    }

    private var adUnitId: String? = adUnitId
    /**
     * Resolved again on each fresh load in loadAd, so isReady and showAd use the config from the
     * latest load.
     */
    internal var adConfig: AdUnitInfo = AdCacheManager.getAdUnitInfoForFormat(AdFormat2.R, adUnitId)

    /**
     * Loads the waterfall for the given request, or reports a no-fill when the request is blocked
     */
    fun requestWaterfall(loadId: String) {
        // There are three outcomes: a requested id that is marked returned ends silently, a
        // requested id not yet returned reports a no-fill, and any other id starts a waterfall
        // load.
        if (AdRequestChecker.isRequested(loadId)) {
            if (AdReturnTracker.markAdReturned(loadId)) {
                return
            }
            TaskRunner.runOnMainThread {
                adListener?.onAdFailedToLoad(AdErrors.noFill)
                newAdListener?.onAdFailedToLoad(AdErrors.noFill)
            }
            return
        }
        // A pure auction: once the waterfall ends, the cache is looked up again under this id.
        RewardedAdLoader.loadAdWithDefaults(context, adConfig, loadId, adListener, rewardListener, floorPrice, true, RetryLoadAction(this, loadId), format = AdFormat2.R)
    }

    @Keep
    fun enableTestAd() { testMode.set(true) }

    /**
     * To check if an ad is ready to be shown
     */
    @Keep
    fun isReady(): Boolean {
        // Writing the result back to the field means an expired ad is dropped here, not only
        // skipped.
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)
        return FullScreenAdCache.hasCachedAd(cachedAd, adConfig, floorPrice)
    }

    /**
     * Loads a Rewarded Ad
     */
    @Keep
    fun loadAd() {
        // Blocked Android versions get a no-fill right away
        if (AndroidVersionCheck.isAndroidVersionBlocked()) {
            // Notify the listener that ad failed to load
            TaskRunner.runOnMainThread {
                adListener?.onAdFailedToLoad(AdErrors.noFill)
                newAdListener?.onAdFailedToLoad(AdErrors.noFill)
            }
            return
        }

        // An ad that expired is discarded here, so it falls through to the fresh-load branch
        // below.
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)
        cachedAd?.let { cached ->
            TaskRunner.runOnMainThread {
                // This branch makes no network load, and the eCpm is reported only when config.z
                // is true.
                adListener?.onAdLoaded(if (AdCacheManager.config.z) cached.adData.eCpm else 0.0)
                newAdListener?.onAdLoaded(if (AdCacheManager.config.z) cached.adData.eCpm else 0.0)
            }
        } ?: run {
            adConfig = AdCacheManager.getAdUnitInfoForFormat(AdFormat2.R, adUnitId)
            val config = adConfig

            // A bid from sendBidPrice overrides any floor set through sfp; with bidPrice at 0.0,
            // the sfp value or 0.0 stays.
            if (bidPrice != 0.0) {
                floorPrice = AdCacheManager.grossUp(bidPrice, config.co)
            }

            // The millisecond clock as a decimal string is the id handed to loadFullScreenAd for
            // this load.
            val loadId = System.currentTimeMillis().toString()

            // Each callback object wraps this instance, so the cache can reach its fields and
            // listeners when the load ends.
            FullScreenAdCache.loadFullScreenAd(
                floorPrice,
                loadId,
                RewardedLoadAndCacheRef(this),
                RewardedLoadAndReturnRef(this),
                RewardedAdResultSetter(this),
                config,
                adListener,
                newAdListener
            )

            // Records the floor actually used for this load under config.b, after the load has
            // been started.
            AdCacheManager.setFloor(config.b, floorPrice)
            AdStatsTracker.recordLaunchTime(config.b)
        }
    }

    /**
     * To release this class off its references
     */
    @Keep
    fun releaseInstance() {
        // bidPrice, testMode and adConfig survive a release.
        adListener = null
        rewardListener = null
        newAdListener = null
        adUnitId = null
        cachedAd = null
        floorPrice = 0.0
    }

    @Keep fun sendBidPrice(bidPrice: Double) { this.bidPrice = bidPrice }

    @Keep fun sendLossNotice() { sendLossNotice(BidLossReason.LostToHigherBid, 0.0) }

    @Keep fun sendLossNotice(winBidPrice: Double) { sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice) }

    @Keep fun sendLossNotice(bidLossReason: BidLossReason) { sendLossNotice(bidLossReason, 0.0) }

    @Keep
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        // Check if the ad has expired before notifying the server
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)
        // A null adUnitId is sent as an empty string. Because the instance is released right
        // after, listeners must be set again before it is reused.
        NoticeSender.sendLossNotice(AdFormat2.R, adUnitId ?: "", winBidPrice, cachedAd)
        releaseInstance()
    }

    /**
     * Sends floorPrice rather than bidPrice, and unlike a loss notice it does not release the
     * instance.
     */
    @Keep
    fun sendWinNotice() { NoticeSender.sendWinNotice(AdFormat2.R, adUnitId ?: "", floorPrice, cachedAd) }

    @Keep fun setListener(listener: CrackleAdListener) { this.adListener = listener }

    @Keep fun setListener(listener: CrackleNewAdListener) { this.newAdListener = listener }

    @Keep fun setRewardedListener(listener: CrackleUserRewardListener) { this.rewardListener = listener }

    /**
     * Any value set here is replaced on the next loadAd if a nonzero bid was sent.
     */
    @Keep fun sfp(floorPrice: Double) { this.floorPrice = floorPrice }

    /**
     * Shows loaded Rewarded Ad
     */
    @Keep
    fun showAd(activity: Activity) {
        // Check if the ad has expired before showing
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)

        // cachedAd may be null after the expiry check, and that case is left to showFullScreenAd.
        FullScreenAdCache.showFullScreenAd(
            activity,
            cachedAd,
            adConfig,
            floorPrice,
            adListener,
            newAdListener,
            RewardedLoadAndCacheRef(this),
            ShowRewardedAdAction(activity, this)
        )
    }
}
