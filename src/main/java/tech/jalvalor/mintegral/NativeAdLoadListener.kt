/*
 * Turns Mintegral native bidding results into a cached CrackleNativeAd without building any view.
 * Empty results release the bid and report a failure. A success stamps the shared adId, converts
 * the first campaign, caches it, reports revenue and notifies the listener. An impression then
 * removes the cached entry under that same stamped id.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.NativeListener
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

class NativeAdLoadListener(
    val listener: CrackleAdViewAdListener,
    val handler: MBBidNativeHandler,
    val adId: Ref.ObjectRef<String>,
    val price: Double,
    val context: Context,
    val adapter: ZZS5,
    val adFormat: AdFormat2,
    val loadingTime: Int,
    val placement: String,
    val onRevenue: (Double) -> Unit,
    val onImpression: () -> Unit,
) : NativeListener.NativeAdListener {
    override fun onAdLoaded(campaigns: MutableList<Campaign>?, templateType: Int) {
        if (campaigns.isNullOrEmpty()) {
            handler.bidRelease()
            listener.onAdFailedToLoad(adapter.internalErrorMsg)
            val query = SspQuery.append(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
            // With no campaigns the path reads "native?p0=null&p1=..." or "native?p0=[]&p1=...",
            // depending on whether the list was null or empty.
            FailureReporter.report(
                adapter, query, "&av=1.2.3.1", CrackleAdManager,
                "native?p0=$campaigns&p1=$templateType",
            )
        } else {
            // This runs before caching so that the cache entry and the later impression removal
            // use the same stamped id.
            adId.element += "_${System.currentTimeMillis()}"
            val ad = CrackleAd(price, 0, 0)
            val crackleNativeAd: CrackleNativeAd = adapter.convertToCrackleNativeAd(campaigns[0], handler, context)
            // Only the converted first campaign is cached, and a loadingTime of 0 or below is
            // replaced by 55.
            CrackleAdManager.cacheAd(
                context.applicationContext, adapter.name, adFormat,
                crackleNativeAd,
                if (loadingTime <= 0) 55 else loadingTime,
                placement, ad, adId.element,
            )
            RevenueReporter.report(price, 1000.0, onRevenue)
            listener.onAdLoaded(price)
        }
    }

    override fun onAdLoadError(msg: String?) {
        handler.bidRelease()
        listener.onAdFailedToLoad(AdsError(0, msg.orEmpty()))
    }

    override fun onAdClick(campaign: Campaign?) {
        listener.onAdClicked()
    }

    override fun onAdFramesLoaded(frames: MutableList<Frame>?) {}
    override fun onLoggingImpression(adSourceType: Int) {
        CrackleAdManager.removeImpressionAds(adId.element)
        onImpression()
    }
}
