/*
 * Handles Mintegral native ad events for one request. It caches the first returned campaign as a
 * native CrackleAd priced at the bid, and forwards clicks and impressions. requestIdRef is shared
 * by reference: the load path extends it and the impression path uses the extended value, so
 * onAdLoaded must run before impressions. There is no shared loaded flag or pending counter, so
 * each outcome goes straight to the listener.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

internal class NativeLoadListener2(
    private val listener: CrackleAdViewAdListener,
    private val handler: MBNativeHandler,
    private val requestIdRef: Ref.ObjectRef<String>,
    private val price: Double,
    private val context: Context,
    private val ssp: ZZS5,
    private val adFormat: AdFormat2,
    private val timeout: Int,
    private val adUnit: String,
    private val priceCallback: (Double) -> Unit,
    private val impressionCallback: () -> Unit
) : NativeListener.NativeAdListener {

    override fun onAdLoaded(campaigns: MutableList<Campaign>?, template: Int) {
        // A null or empty list counts as a failure. The handler is released, the listener gets the
        // SSP's internal error, and the raw list and template are logged.
        if (campaigns.isNullOrEmpty()) {
            handler.release()
            listener.onAdFailedToLoad(ssp.internalErrorMsg)
            val requestInfo = "native?p0=$campaigns&p1=$template"
            SspRequestLogger.log(
                ssp,
                StringBuilder("ssp=s5&core=1.2.3&sv="),
                "&av=1.2.3.1",
                CrackleAdManager,
                requestInfo
            )
        } else {
            // Makes the id unique per load: "abc" becomes "abc_" followed by the current millis.
            // This same string keys the cache entry and the later removal.
            requestIdRef.element = requestIdRef.element + "_" + System.currentTimeMillis()
            val crackleAd = CrackleAd(price, 0, 0)
            // Only campaigns[0] is converted. Any further campaigns are not used.
            CrackleAdManager.cacheAd(
                context.applicationContext,
                ssp.name,
                adFormat,
                ssp.convertToCrackleNativeAd(campaigns[0], handler, context),
                timeout.takeIf { it > 0 } ?: 55,
                adUnit,
                crackleAd,
                requestIdRef.element
            )
            RevenueReporter.reportRevenue(price, 1000.0, priceCallback)
            listener.onAdLoaded(price)
        }
    }

    override fun onAdLoadError(errorMsg: String?) {
        handler.release()
        listener.onAdFailedToLoad(AdsError(code = 0, message = errorMsg ?: ""))
    }

    override fun onAdFramesLoaded(frames: MutableList<Frame>?) {}

    override fun onAdClick(campaign: Campaign?) {
        listener.onAdClicked()
    }

    override fun onLoggingImpression(adSourceType: Int) {
        // Drops the cached entries keyed by the extended request id before running the impression
        // callback.
        CrackleAdManager.removeImpressionAds(requestIdRef.element)
        impressionCallback()
    }
}
