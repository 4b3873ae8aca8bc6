/*
 * Handles the outcome of loading a splash ad and decides whether it can be cached now or must
 * wait. With the A/B test on and the handler not yet ready for the token, it passes the wait,
 * destroy, retry-load, error, price and release steps to the manager and returns. In that case the
 * retry callback does the caching later. Otherwise it caches the handler and token at once,
 * reports the price and signals the load. A failed load clears the app-open flag and destroys the
 * handler.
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

class SplashLoadListener(
    private val price: Double,
    private val handler: MBSplashHandler,
    private val token: Any,
    private val context: Context,
    private val adapter: ZZS5,
    private val timeout: Int,
    private val requestId: String,
    private val onPrice: (Double) -> Unit,
    private val adListener: CrackleAdListener,
) : MBSplashLoadListener {

    override fun onLoadSuccessed(ids: MBridgeIds?, type: Int) {
        // Splash ads carry no banner size, so width and height are 0.
        val ad = CrackleAd(price, 0, 0)
        if (CrackleAdManager.isAbTestEnabled()) {
            // The token must be a String here, or the cast throws.
            if (!handler.isReady(token as String)) {
                // A timeout of zero or less is replaced with 55, the same fallback the immediate
                // path uses.
                CrackleAdManager.waitUntilAdReady(
                    ReportUrlBuilder.appendPrefix(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
                        .append(adapter.getSdkVersion()).append("&av=1.2.3.1").toString(),
                    if (timeout > 0) timeout else 55,
                    SplashDestroyCallback(handler, token),
                    RetryLoadCallback(
                        onPrice,
                        price,
                        context,
                        adapter,
                        handler,
                        token,
                        requestId,
                        ad
                    ),
                    SplashErrorCallback(adListener, adapter),
                    SplashPriceCallback(adListener, price),
                    SplashReleaseCallback(handler),
                )
                // onAdLoaded is not called on this path; only the callbacks passed above decide
                // what follows.
                return
            }
        }
        // This runs when the A/B test is off, or when it is on and the handler is already ready
        // for the token.
        CrackleAdManager.cacheAd(
            context.applicationContext,
            adapter.getName(),
            AdFormat2.AO,
            listOf(handler, token),
            timeout.takeIf { it > 0 } ?: 55,
            requestId,
            ad,
            "",
        )
        PriceReporter.report(price, 1000.0, onPrice)
        adListener.onAdLoaded(price)
    }

    override fun onLoadFailed(ids: MBridgeIds?, message: String?, code: Int) {
        // The flag is cleared before the handler is destroyed and the SDK's own error code is
        // forwarded.
        ZZS5.isAppOpenAdCalled.set(false)
        handler.onDestroy()
        adListener.onAdFailedToLoad(AdsError(code, message ?: ""))
    }

    override fun isSupportZoomOut(ids: MBridgeIds?, supported: Boolean) {

    }

}
