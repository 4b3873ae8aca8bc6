package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager

/**
 * Run with a loadingTime once a waited-for interstitial bid is ready. It reports revenue first and
 * then caches the handler under AdFormat2.I with an empty id. The loadingTime is used as given,
 * with no 55 fallback.
 */
class InterstitialRetryCallback(
    val onRevenue: (Double) -> Unit,
    val price: Double,
    val context: Context,
    val adapter: ZZS5,
    val handler: MBBidNewInterstitialHandler,
    val placement: String,
    val ad: CrackleAd,
) : (Int) -> Unit {
    override fun invoke(loadingTime: Int) {
        RevenueReporter.report(price, 1000.0, onRevenue)
        CrackleAdManager.cacheAd(
            context.applicationContext, adapter.name,
            AdFormat2.I, handler,
            loadingTime, placement, ad, "",
        )
    }
}
