package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.out.MBSplashHandler
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager

class SplashRetryCallback(
    val onRevenue: (Double) -> Unit,
    val price: Double,
    val context: Context,
    val adapter: ZZS5,
    val handler: MBSplashHandler,
    val placementId: String,
    val placement: String,
    val ad: CrackleAd,
) : (Int) -> Unit {
    /**
     * Splash counterpart of the interstitial retry. The cache value is the handler paired with its
     * placementId, still under AdFormat2.I. The loadingTime is used as given.
     */
    override fun invoke(loadingTime: Int) {
        RevenueReporter.report(price, 1000.0, onRevenue)
        CrackleAdManager.cacheAd(
            context.applicationContext, adapter.name,
            AdFormat2.I, listOf(
                handler, placementId,
            ), loadingTime, placement, ad, "",
        )
    }
}
