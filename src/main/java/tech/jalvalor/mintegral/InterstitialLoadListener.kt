/*
 * Handles Mintegral interstitial load events for one bid and turns a loaded ad into a cached
 * CrackleAd priced at that bid. Several load listeners can share isLoaded and pendingCount. This
 * lets success be announced at most once, and a failure only after every pending request has
 * failed. When the A/B test is enabled and the handler is not yet ready, the wait and its outcome
 * go to CrackleAdManager.waitUntilAdReady through callback objects. Otherwise the ad is cached and
 * announced at once.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import android.content.Context
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

internal class InterstitialLoadListener(
    private val price: Double,
    private val handler: MBNewInterstitialHandler,
    private val context: Context,
    private val ssp: ZZS5,
    private val timeout: Int,
    private val adUnit: String,
    private val priceCallback: ((Double) -> Unit),
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleAdListener,
    private val pendingCount: AtomicInteger
) : NewInterstitialListener {

    override fun onLoadCampaignSuccess(mBridgeIds: MBridgeIds?) {}

    /**
     * The ad only counts as loaded here. Campaign success above does nothing.
     */
    override fun onResourceLoadSuccess(mBridgeIds: MBridgeIds?) {
        val crackleAd = CrackleAd(price, 0, 0)
        if (CrackleAdManager.isAbTestEnabled() && !handler.isReady) {
            // In this branch the method does not cache, report or announce anything itself. Those
            // steps are left to the callbacks, which receive the same price, shared flags and
            // listener.
            CrackleAdManager.waitUntilAdReady(
                SspQuery.appendSspId(ssp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                    .append(ssp.sdkVersion).append("&av=1.2.3.1").toString(),
                timeout.takeIf { it > 0 } ?: 55,
                InterstitialStartCallback(handler),
                InterstitialShowCallback(
                    priceCallback, price, context, ssp, handler, adUnit, crackleAd
                ),
                InterstitialFailCallback(pendingCount, isLoaded, listener, ssp),
                InterstitialErrorCallback(isLoaded, listener, price),
                InterstitialDestroyCallback(handler)
            )
        } else {
            // A timeout of zero or less falls back to 55, so 0 or -1 gives 55 while 30 stays 30.
            CrackleAdManager.cacheAd(
                context.applicationContext,
                ssp.name,
                AdFormat2.I,
                handler,
                timeout.takeIf { it > 0 } ?: 55,
                adUnit,
                crackleAd,
                ""
            )
            RevenueReporter.reportRevenue(price, 1000.0, priceCallback)
            // compareAndSet lets only the first sharing listener to succeed call onAdLoaded. A
            // later success still caches and reports revenue but stays silent.
            if (isLoaded.compareAndSet(false, true)) listener.onAdLoaded(price)
        }
    }

    override fun onResourceLoadFail(mBridgeIds: MBridgeIds?, errorMsg: String?) {
        // Clears the shared interstitial flag and the handler's video cache on every failure, even
        // one that is not reported.
        ZZS5.isInterstitialAdCalled.set(false)
        handler.clearVideoCache()
        // With pendingCount at 2, the first failure drops it to 1 and reports nothing. The second
        // drops it to 0 and reports, unless another request has already loaded.
        if (pendingCount.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(AdsError(code = 0, message = errorMsg ?: ""))
        }
    }

    override fun onEndcardShow(mBridgeIds: MBridgeIds?) {}

    override fun onShowFail(mBridgeIds: MBridgeIds?, errorMsg: String?) {}

    override fun onAdClose(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {}

    override fun onAdCloseWithNIReward(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {}

    override fun onAdShow(mBridgeIds: MBridgeIds?) {}

    override fun onAdClicked(mBridgeIds: MBridgeIds?) {}

    override fun onVideoComplete(mBridgeIds: MBridgeIds?) {}
}
