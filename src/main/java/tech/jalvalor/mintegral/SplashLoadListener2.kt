/*
 * Receives Mintegral splash load results for one bid. It either caches the splash handler right
 * away or, when the A/B test is on and the handler is not ready, hands caching to
 * CrackleAdManager.waitUntilAdReady. It shares isLoaded and pendingCount with other load
 * listeners. Only the first success reaches the outer listener, and a failure reaches it only
 * after all pending requests fail.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import android.content.Context
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBridgeIds
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdListener

internal class SplashLoadListener2(
    private val price: Double,
    private val handler: MBSplashHandler,
    private val context: Context,
    private val ssp: ZZS5,
    private val timeout: Int,
    private val adUnit: String,
    private val priceCallback: ((Double) -> Unit),
    private val isLoaded: AtomicBoolean,
    private val listener: CrackleAdListener,
    private val pendingCount: AtomicInteger
) : MBSplashLoadListener {

    /**
     * Zoom-out support is not used.
     */
    override fun isSupportZoomOut(mBridgeIds: MBridgeIds?, supported: Boolean) {}

    override fun onLoadSuccessed(mBridgeIds: MBridgeIds?, reqType: Int) {
        val crackleAd = CrackleAd(price, 0, 0)
        if (CrackleAdManager.isAbTestEnabled() && !handler.isReady) {
            CrackleAdManager.waitUntilAdReady(
                SspQuery.appendSspId(ssp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                    .append(ssp.sdkVersion).append("&av=1.2.3.1").toString(),
                timeout.takeIf { it > 0 } ?: 55,
                SplashStartCallback(handler),
                { processTime ->
                    RevenueReporter.reportRevenue(price, 1000.0, priceCallback)
                    CrackleAdManager.cacheAd(
                        context.applicationContext,
                        ssp.name,
                        AdFormat2.I,
                        handler,
                        processTime,
                        adUnit,
                        crackleAd,
                        ""
                    )
                },
                SplashFailCallback(pendingCount, isLoaded, listener, ssp),
                SplashErrorCallback(isLoaded, listener, price),
                SplashDestroyCallback(handler)
            )
        } else {
            // A timeout of 0 or less becomes 55.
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
            // compareAndSet keeps a second success from announcing again.
            if (isLoaded.compareAndSet(false, true)) listener.onAdLoaded(price)
        }
    }

    override fun onLoadFailed(mBridgeIds: MBridgeIds?, errorMsg: String?, reqType: Int) {
        // Clears the shared app-open flag and destroys the handler on every failure, including
        // ones that are not reported.
        ZZS5.isAppOpenAdCalled.set(false)
        handler.onDestroy()
        // With two pending requests, only the failure that brings the count to zero can report,
        // and only if none loaded.
        if (pendingCount.decrementAndGet() == 0 && !isLoaded.get()) {
            listener.onAdFailedToLoad(
                AdsError(reqType, errorMsg ?: "")
            )
        }
    }
}
