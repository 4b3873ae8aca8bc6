/*
 * Exposes a rewarded-interstitial ad to app code and delegates the work to shared SDK helpers.
 * Constructing an instance starts SDK initialization and resolves the ad unit. loadAd either
 * reports a still-valid cachedAd or starts a full-screen load, while isReady, showAd and the win
 * and loss notices all work on that same cachedAd. Listener callbacks are posted to the main
 * thread through TaskRunner. A loss notice releases the instance, clearing its listeners, id, ad
 * and floor.
 */
package tech.jalvalor.core_sdk.ads

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.core_sdk.BidLossReason
import tech.jalvalor.core_sdk.CrackleSdk
import tech.jalvalor.core_sdk.core.AdExpiryHelper
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdStatsTracker
import tech.jalvalor.core_sdk.core.FullScreenAdCache
import tech.jalvalor.core_sdk.core.NoticeSender
import tech.jalvalor.core_sdk.core.AdRequestChecker
import tech.jalvalor.core_sdk.core.AdReturnTracker
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdUnitInfo
import tech.jalvalor.core_sdk.core.AndroidVersionCheck
import tech.jalvalor.core_sdk.core.CachedAd
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

class CrackleRewardedInterstitialAd @Keep @JvmOverloads constructor(
    internal val context: Context,
    private var adUnitId: String? = null
) {
    @Keep
    fun enableTestAd() {
        testMode.set(true)
    }

    @Keep
    fun sfp(floorPrice: Double) {
        this.floorPrice = floorPrice
    }

    @Keep
    fun setRewardedListener(listener: CrackleUserRewardListener) {
        rewardListener = listener
    }

    @Keep
    fun loadAd() {
        // On a blocked Android version, every load fails with noFill before the cache is even
        // checked.
        if (AndroidVersionCheck.isAndroidVersionBlocked()) {
            TaskRunner.runOnMainThread {
                notifyNoFill(this)
            }
        } else {
            // Each entry point that reads cachedAd first passes it through discardIfExpired, so an
            // expired ad counts as absent.
            cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)
            val ad = cachedAd
            if (ad != null) {
                TaskRunner.runOnMainThread {
                    notifyAdLoaded(this, ad)
                }
            } else {
                // The ad unit is resolved again on every uncached load, not only in init.
                adUnit = AdCacheManager.getAdUnitInfoForFormat(AdFormat2.RI, adUnitId)

                // Derive the floor from the bid price, if one was sent
                if (bidPrice != 0.toDouble()) floorPrice = AdCacheManager.grossUp(bidPrice, adUnit.co)
                // The current epoch milliseconds serve as the request time. The three helper
                // objects passed next are each built around this instance.
                val adRequestTime = System.currentTimeMillis().toString()
                FullScreenAdCache.loadFullScreenAd(
                    floorPrice, adRequestTime, RewardedInterstitialReloadAction(this),
                    RewardedInterstitialLoadReference(this),
                    RewardedInterstitialAdSetter(this),
                    adUnit, adListener, newAdListener
                )
                // The stored floor is the value after any bid-price derivation, and it is recorded
                // once loadFullScreenAd returns.
                AdCacheManager.setFloor(adUnit.adUnitId, floorPrice)
                AdStatsTracker.recordLaunchTime(adUnit.adUnitId)
            }
        }
    }

    /**
     * Loads an ad for the given request unless the request check rejects it.
     */
    fun requestAd(requestId: String) {
        if (!AdRequestChecker.isRequested(requestId)) {
            // A pure auction: once the waterfall ends, the cache is looked up again under this id.
            RewardedAdLoader.loadAdWithDefaults(
                context,
                adUnit,
                requestId,
                adListener,
                rewardListener,
                floorPrice,
                true,
                RewardedInterstitialLoadTask(this, requestId)
            )
        } else if (!AdReturnTracker.markAdReturned(requestId)) {
            // This branch applies only to an id the request check has already seen, and noFill is
            // reported only when markAdReturned returns false.
            TaskRunner.runOnMainThread {
                notifyLoadFailed(this)
            }
        }
    }

    @Keep
    fun isReady(): Boolean {
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)
        // Readiness also depends on adUnit and floorPrice, not only on whether an ad is held.
        return FullScreenAdCache.hasCachedAd(cachedAd, adUnit, floorPrice)
    }

    @Keep
    fun sendLossNotice() {
        // The overloads fill in defaults: LostToHigherBid as the reason and 0.0 as the winning
        // price.
        sendLossNotice(BidLossReason.LostToHigherBid, 0.0)
    }

    @Keep
    fun sendLossNotice(winBidPrice: Double) {
        sendLossNotice(BidLossReason.LostToHigherBid, winBidPrice)
    }

    @Keep
    fun sendLossNotice(bidLossReason: BidLossReason) {
        sendLossNotice(bidLossReason, 0.0)
    }

    @Keep
    fun sendLossNotice(bidLossReason: BidLossReason, winBidPrice: Double) {
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)
        val ad = cachedAd
        // A null adUnitId is sent as an empty string.
        NoticeSender.sendLossNotice(
            AdFormat2.RI,
            adUnitId ?: "",
            winBidPrice,
            ad
        )
        // A loss notice ends this instance's use. The listeners and the cached ad are cleared
        // right after sending.
        releaseInstance()
    }


    @Keep
    fun sendWinNotice() {
        // The win notice reports floorPrice as the price, and it uses cachedAd without an expiry
        // check.
        NoticeSender.sendWinNotice(AdFormat2.RI, adUnitId ?: "", floorPrice, cachedAd)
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
    fun sendBidPrice(bidPrice: Double) {
        this.bidPrice = bidPrice
    }

    @Keep
    fun showAd(activity: Activity) {
        cachedAd = AdExpiryHelper.discardIfExpired(cachedAd)

        val ad = cachedAd
        // The ad may be null here, and handling of that case is left to showFullScreenAd.
        FullScreenAdCache.showFullScreenAd(
            activity,
            ad,
            adUnit,
            floorPrice,
            adListener,
            newAdListener,
            RewardedInterstitialReloadAction(this),
            ShowRewardedInterstitialAction(
                activity,
                this
            )
        )
    }

    @Keep
    fun releaseInstance() {
        // bidPrice, testMode and adUnit are not reset. As a result, a later loadAd still derives
        // the floor from an earlier sendBidPrice.
        adListener = null
        rewardListener = null
        newAdListener = null
        adUnitId = null
        cachedAd = null
        floorPrice = 0.0
    }

    internal var adListener: CrackleAdListener? = null
    internal var newAdListener: CrackleNewAdListener? = null
    internal var rewardListener: CrackleUserRewardListener? = null
    internal var cachedAd: CachedAd? = null
    internal var floorPrice = 0.0
    /**
     * While bidPrice is 0.0, loadAd keeps the floorPrice set through sfp. Any other value replaces
     * that floor with a grossed-up one.
     */
    internal var bidPrice = 0.0
    internal val testMode = AtomicBoolean(false)
    /**
     * This property has no initializer. The init block assigns it, which works because
     * initializers and init blocks run in declaration order.
     */
    internal var adUnit: AdUnitInfo

    companion object {
        internal val loader = RewardedAdLoader()
        internal val sdkInitialized = AtomicBoolean(false)
        private fun doNothing() {}

        private fun notifyAdLoaded(
            ad: CrackleRewardedInterstitialAd,
            cachedAd: CachedAd
        ) {
            // Listeners receive the ad's eCpm only when config.z is set; otherwise they receive
            // 0.0.
            ad.adListener?.onAdLoaded(if (AdCacheManager.config.z) cachedAd.adData.eCpm else 0.0)
            ad.newAdListener?.onAdLoaded(if (AdCacheManager.config.z) cachedAd.adData.eCpm else 0.0)
        }

        private fun notifyLoadFailed(ad: CrackleRewardedInterstitialAd) {
            ad.adListener?.onAdFailedToLoad(AdErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdErrors.noFill)
        }

        /**
         * This sends the same noFill error to both listeners as notifyLoadFailed does.
         */
        private fun notifyNoFill(ad: CrackleRewardedInterstitialAd) {
            ad.adListener?.onAdFailedToLoad(AdErrors.noFill)
            ad.newAdListener?.onAdFailedToLoad(AdErrors.noFill)
        }
    }

    init {
        // Initialization is started with a callback that does nothing, so nothing here depends on
        // when it completes.
        CrackleSdk.initialize(context) {
            doNothing()
        }
        adUnit = AdCacheManager.getAdUnitInfoForFormat(AdFormat2.RI, adUnitId)
    }
}
