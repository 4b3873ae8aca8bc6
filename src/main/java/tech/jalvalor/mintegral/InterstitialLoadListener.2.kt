/*
 * Handles Mintegral bidding interstitial load events and turns a loaded resource into a cached
 * Crackle interstitial. Success is acted on only when the resources finish loading. If the A/B
 * test is on and the bid is not ready yet, caching is handed to CrackleAdManager.waitUntilAdReady
 * with an InterstitialRetryCallback; otherwise the handler is cached at once. Failures reset the
 * shared interstitial flag and clear the video cache.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

class InterstitialLoadListener(
    val price: Double,
    val handler: MBBidNewInterstitialHandler,
    val context: Context,
    val adapter: ZZS5,
    val loadingTime: Int,
    val placement: String,
    val onRevenue: (Double) -> Unit,
    val listener: CrackleAdListener,
) : NewInterstitialListener {
    /**
     * Campaign success alone is ignored, and caching waits for onResourceLoadSuccess.
     */
    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {}

    override fun onResourceLoadSuccess(adid: MBridgeIds?) {
        val ad = CrackleAd(price, 0, 0)
        if (CrackleAdManager.isAbTestEnabled() && !handler.isBidReady) {
            // The bid is not ready yet: let the manager wait for it before caching.
            val query = SspQuery.append(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                .append(adapter.getSdkVersion()).append("&av=1.2.3.1").toString()
            // The arguments are a query string, the timeout with a fallback of 55, a readiness
            // probe on isBidReady, and the retry callback that reports revenue and caches. They
            // also include the failure and success notifications and a clearVideoCache cleanup.
            CrackleAdManager.waitUntilAdReady(
                query,
                if (loadingTime > 0) loadingTime else 55,
                { handler.isBidReady },
                InterstitialRetryCallback(onRevenue, price, context, adapter, handler, placement, ad),
                { listener.onAdFailedToLoad(adapter.internalErrorMsg) },
                { listener.onAdLoaded(price) },
                { handler.clearVideoCache() },
            )
        } else {
            // The handler itself is the cached value, stored with 0x0 dimensions and an empty id.
            CrackleAdManager.cacheAd(
                context.applicationContext, adapter.name,
                AdFormat2.I, handler,
                if (loadingTime > 0) loadingTime else 55,
                placement, ad, "",
            )
            RevenueReporter.report(price, 1000.0, onRevenue)
            listener.onAdLoaded(price)
        }
    }

    override fun onAdShow(ids: MBridgeIds?) {}
    override fun onResourceLoadFail(ids: MBridgeIds?, message: String?) {
        // Resets the shared ZZS5 interstitial flag before cleanup, and the error uses code 0, with
        // a null message turned into an empty string.
        ZZS5.isInterstitialAdCalled.set(false)
        handler.clearVideoCache()
        listener.onAdFailedToLoad(AdsError(0, message.orEmpty()))
    }

    override fun onShowFail(ids: MBridgeIds?, message: String?) {}
    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {}
    override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {}
    override fun onVideoComplete(ids: MBridgeIds?) {}
    override fun onAdClicked(ids: MBridgeIds?) {}
    override fun onEndcardShow(ids: MBridgeIds?) {}
}
