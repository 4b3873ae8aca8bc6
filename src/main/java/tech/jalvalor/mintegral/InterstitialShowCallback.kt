/*
 * Runs as an (Int) -> Unit when an interstitial is to be cached. It reports revenue for the price,
 * then caches the Mintegral handler with CrackleAdManager as format I. The Int goes into the
 * argument slot where the other listeners pass their timeout, and the ad id is left empty.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager

internal class InterstitialShowCallback(
    private val onRevenue: (Double) -> Unit,
    private val price: Double,
    private val context: Context,
    private val mintegralSsp: ZZS5,
    private val handler: MBNewInterstitialHandler,
    private val placement: String,
    private val ad: CrackleAd
) : (Int) -> Unit {

    override fun invoke(reason: Int) {
        // Revenue is reported before caching, once per invocation.
        RevenueReporter.reportRevenue(price, 1000.0, onRevenue)
        val crackleAdManager = CrackleAdManager
        crackleAdManager.cacheAd(
            context.applicationContext,
            mintegralSsp.name,
            AdFormat2.I,
            handler,
            reason,
            placement,
            ad,
            ""
        )
    }
}
