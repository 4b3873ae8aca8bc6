/*
 * A deferred load step for a splash ad, handed to a wait-until-ready routine as a function of an
 * expiration value. When invoked, it reports the price and then caches the splash handler and its
 * token as an app-open ad under the given request id, with an empty suffix id.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import android.content.Context
import com.mbridge.msdk.out.MBSplashHandler
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager

class RetryLoadCallback(
    private val onPrice: (Double) -> Unit,
    private val price: Double,
    private val context: Context,
    private val adapter: ZZS5,
    private val handler: MBSplashHandler,
    private val token: Any,
    private val requestId: String,
    private val ad: CrackleAd,
) : (Int) -> Unit {
    /**
     * The value passed in is forwarded unchanged as the cache expiration.
     */
    override fun invoke(expiration: Int) {
        reportAdLoad(expiration)
    }

    fun reportAdLoad(expiration: Int) {
        // The price is reported before caching here, while the immediate path in
        // SplashLoadListener caches first and reports afterwards.
        PriceReporter.report(price, 1000.0, onPrice)
        CrackleAdManager.cacheAd(
            context.applicationContext,
            adapter.getName(),
            AdFormat2.AO,
            listOf(handler, token),
            expiration,
            requestId,
            ad,
            "",
        )
    }
}
