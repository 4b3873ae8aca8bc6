/*
 * Handles Mintegral splash load events for one placementId and caches the ready splash under
 * AdFormat2.I. If the A/B test is on and the ad is not ready yet, caching is deferred to
 * CrackleAdManager.waitUntilAdReady with a SplashRetryCallback. Otherwise the handler and
 * placementId are cached together at once. Failures reset the shared app-open flag and destroy the
 * handler.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBridgeIds
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

class SplashLoadListener2(
    val price: Double,
    val handler: MBSplashHandler,
    val placementId: String,
    val context: Context,
    val adapter: ZZS5,
    val loadingTime: Int,
    val placement: String,
    val onRevenue: (Double) -> Unit,
    val listener: CrackleAdListener,
) : MBSplashLoadListener {
    override fun onLoadSuccessed(ids: MBridgeIds?, requestType: Int) {
        val ad = CrackleAd(price, 0, 0)
        // Readiness is checked per placementId, and the same id goes into the cached value
        // alongside the handler.
        if (CrackleAdManager.isAbTestEnabled() && !handler.isReady(placementId)) {
            // The splash ad is not ready yet: let the manager wait for it before caching.
            val query = SspQuery.append(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                .append(adapter.getSdkVersion()).append("&av=1.2.3.1").toString()
            // The cleanup passed here destroys the handler instead of clearing a video cache,
            // which matches the failure path below.
            CrackleAdManager.waitUntilAdReady(
                query,
                if (loadingTime > 0) loadingTime else 55,
                { handler.isReady(placementId) },
                SplashRetryCallback(onRevenue, price, context, adapter, handler, placementId, placement, ad),
                { listener.onAdFailedToLoad(adapter.internalErrorMsg) },
                { listener.onAdLoaded(price) },
                { handler.onDestroy() },
            )
        } else {
            CrackleAdManager.cacheAd(
                context.applicationContext, adapter.name,
                AdFormat2.I, listOf(
                    handler, placementId,
                ), if (loadingTime <= 0) 55 else loadingTime, placement,
                ad, "",
            )
            RevenueReporter.report(price, 1000.0, onRevenue)
            listener.onAdLoaded(price)
        }
    }

    override fun onLoadFailed(ids: MBridgeIds?, message: String?, code: Int) {
        // Unlike the other listeners, this one passes the SDK error code through instead of 0, and
        // a null message becomes empty.
        ZZS5.isAppOpenAdCalled.set(false)
        handler.onDestroy()
        listener.onAdFailedToLoad(AdsError(code, message.orEmpty()))
    }

    /**
     * Zoom-out support is not acted on.
     */
    override fun isSupportZoomOut(ids: MBridgeIds?, supported: Boolean) {

    }

}
