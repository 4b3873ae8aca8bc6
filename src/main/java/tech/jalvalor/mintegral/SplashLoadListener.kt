/*
 * Routes App Open load results to caching and to the listener. On success there are two paths.
 * When A/B testing is enabled and the handler is not yet ready, caching and revenue are left to a
 * callback given to waitUntilAdReady, along with close, click, impression and dismiss callbacks.
 * Otherwise the ad is cached at once, revenue is reported and the listener is told it loaded.
 * There is no shared counter here, so every failure reaches the listener directly with the SDK's
 * code and message.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import android.content.Context
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBridgeIds
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

/**
 * SDK callback listener for Mintegral App Open ad operations
 *
 * purpose: Handles Mintegral's ad loading callbacks for App Open format.
 * Provides load event handling (success/failure events).
 *
 * callbacks:
 * - onLoadSuccessed(): Called when ad loads successfully
 * - onLoadFailed(): Called when ad fails to load
 * - isSupportZoomOut(): Not used
 */
internal class SplashLoadListener(
    private val price: Double,
    private val handler: MBSplashHandler,
    private val context: Context,
    private val mintegralSsp: ZZS5,
    private val timeout: Int,
    private val placement: String,
    private val onRevenue: (Double) -> Unit,
    private val listener: CrackleAdListener,
) : MBSplashLoadListener {

    override fun isSupportZoomOut(p0: MBridgeIds?, p1: Boolean) {}

    override fun onLoadFailed(p0: MBridgeIds?, p1: String?, p2: Int) {
        // The global flag is cleared first, so it is already false by the time the listener hears
        // of the failure.
        ZZS5.isAppOpenAdCalled.set(false)
        handler.onDestroy()
        listener.onAdFailedToLoad(AdsError(p2, p1 ?: ""))
    }

    override fun onLoadSuccessed(p0: MBridgeIds?, p1: Int) {
        // The CrackleAd carries only the price; its width and height are 0.
        val ad = CrackleAd(price, 0, 0)
        val crackleAdManager = CrackleAdManager
        val appOpenLabel = AdFormat2.AO
        // This is the deferred path. It runs only when A/B testing is on and the handler reports
        // not ready.
        if (crackleAdManager.isAbTestEnabled() && !handler.isReady) {
            val url = ReportParamBuilder.appendSdkParams(mintegralSsp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                .append(mintegralSsp.sdkVersion)
                .append("&av=1.2.3.1")
                .toString()
            // A non-positive timeout falls back to 55
            val cachingTime = if (timeout > 0) {
                timeout
            } else {
                55
            }
            // The lambda passes the timeout it is given straight to cacheAd, and revenue is
            // reported only when it runs. This path never calls onAdLoaded itself.
            crackleAdManager.waitUntilAdReady(url, cachingTime, SplashCloseCallback(handler), { adTimeout: Int ->
                RevenueReporter.reportRevenue(price, 1000.0, onRevenue)
                CrackleAdManager.cacheAd(
                    context.applicationContext,
                    mintegralSsp.name,
                    AdFormat2.AO,
                    handler,
                    adTimeout,
                    placement,
                    ad,
                    ""
                )
            }, SplashClickCallback(listener, mintegralSsp), SplashImpressionCallback(listener, price), SplashDismissCallback(handler))
        } else {
            // This is the immediate path: cache with the 55 fallback for a non-positive timeout,
            // then report revenue, then call onAdLoaded.
            crackleAdManager.cacheAd(
                context.applicationContext, mintegralSsp.name, appOpenLabel, handler,
                if (timeout > 0) timeout else 55, placement, ad, ""
            )
            RevenueReporter.reportRevenue(price, 1000.0, onRevenue)
            listener.onAdLoaded(price)
        }
    }
}
