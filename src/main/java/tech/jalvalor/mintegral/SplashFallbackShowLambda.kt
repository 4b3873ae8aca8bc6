/*
 * Holds the deferred splash success step as a function object that takes the processing time. When
 * invoked, it reports revenue for the bid price and then caches the handler with the given ad.
 * Because it is an (Int) -> Unit, it can be passed wherever such a callback is expected.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.out.MBSplashHandler
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager

internal class SplashFallbackShowLambda(
    private val priceCallback: ((Double) -> Unit),
    private val price: Double,
    private val context: Context,
    private val ssp: ZZS5,
    private val handler: MBSplashHandler,
    private val adUnit: String,
    private val ad: CrackleAd
) : (Int) -> Unit {
    override fun invoke(processTime: Int) {
        RevenueReporter.reportRevenue(price, 1000.0, priceCallback)
        // The cache time is the processTime argument, not a configured timeout.
        CrackleAdManager.cacheAd(
            context.applicationContext,
            ssp.name,
            AdFormat2.R,
            handler,
            processTime,
            adUnit,
            ad,
            ""
        )
    }
}
