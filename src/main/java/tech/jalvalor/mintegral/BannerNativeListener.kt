/*
 * Adapts Mintegral native bidding callbacks into a sized banner view for the Crackle ad manager.
 * When campaigns arrive, onAdLoaded stamps the shared adId and picks a container size and a view
 * binder from adFormat. It then renders the first campaign through the ZZS5 adapter, caches the
 * container together with its handler, reports revenue and finally tells the listener. Empty loads
 * and load errors release the bid and report a failure. onAdLoaded must stamp the adId before
 * onLoggingImpression uses it to remove the cached entry.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.NativeListener
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.R
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

class BannerNativeListener(
    val listener: CrackleAdViewAdListener,
    val handler: MBBidNativeHandler,
    val adId: Ref.ObjectRef<String>,
    val context: Context,
    val price: Double,
    val adFormat: AdFormat2,
    val adapter: ZZS5,
    val loadingTime: Int,
    val placement: String,
    val onRevenue: (Double) -> Unit,
    val onImpression: () -> Unit,
) : NativeListener.NativeAdListener {
    override fun onAdLoaded(campaigns: MutableList<Campaign>?, templateType: Int) {
        // A null or empty list counts as a failed load, and the bid is released before the
        // listener hears of the failure.
        if (campaigns.isNullOrEmpty()) {
            handler.bidRelease()
            listener.onAdFailedToLoad(adapter.internalErrorMsg)
            val query = SspQuery.append(adapter, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
            // The path embeds the raw arguments through string templates, so a null list gives
            // "banner?p0=null&p1=..." and an empty one gives "banner?p0=[]&p1=...".
            FailureReporter.report(
                adapter, query, "&av=1.2.3.1", CrackleAdManager,
                "banner?p0=$campaigns&p1=$templateType",
            )
        } else {
            // The id is a shared reference, so the caller and onLoggingImpression both see the
            // suffix; "abc" becomes "abc_" followed by the current epoch milliseconds.
            adId.element += "_${System.currentTimeMillis()}"
            // The defaults fit a 320x50 banner, and the when block below replaces the container
            // size, the CrackleAd dimensions and the binder for larger formats.
            val rl = RelativeLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    adapter.dpToPx(context, 320F),
                    adapter.dpToPx(context, 50F),
                ).also { it.gravity = Gravity.CENTER }
            }
            val ad = CrackleAd(price, 320, 50)
            var binder: CrackleNativeAdViewBinder = CrackleNativeAdViewBinder.Builder(
                R.layout.native_banner_layout_template,
            ).setHeadlineTextViewId(R.id.headline_txt)
                .setAdvertiserTextViewId(R.id.secondary_txt)
                .setIconImageViewId(R.id.ad_icon)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setCallToActionButtonId(R.id.cta)
                .build()

            // LB gives 320x100 with body and rating slots, and RB gives 300x250 and also adds a
            // media slot; any other format keeps the 320x50 defaults.
            when (adFormat) {
                is AdFormat2.LB -> {
                    rl.layoutParams = FrameLayout.LayoutParams(
                        adapter.dpToPx(context, 320F),
                        adapter.dpToPx(context, 100F),
                    ).also { it.gravity = Gravity.CENTER }
                    ad.height = 100
                    binder = CrackleNativeAdViewBinder.Builder(
                        R.layout.native_large_layout_template,
                    ).setHeadlineTextViewId(R.id.headline_txt)
                        .setBodyTextViewId(R.id.body_txt)
                        .setAdvertiserTextViewId(R.id.secondary_txt)
                        .setIconImageViewId(R.id.ad_icon)
                        .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                        .setOptionsContentViewGroupId(R.id.options_view)
                        .setCallToActionButtonId(R.id.cta)
                        .build()
                }

                AdFormat2.RB -> {
                    rl.layoutParams = FrameLayout.LayoutParams(
                        adapter.dpToPx(context, 300F),
                        adapter.dpToPx(context, 250F),
                    ).also { it.gravity = Gravity.CENTER }
                    ad.width = 300
                    ad.height = 250
                    binder = CrackleNativeAdViewBinder.Builder(
                        R.layout.native_rectangle_layout_template,
                    ).setHeadlineTextViewId(R.id.headline_txt)
                        .setBodyTextViewId(R.id.body_txt)
                        .setAdvertiserTextViewId(R.id.secondary_txt)
                        .setIconImageViewId(R.id.ad_icon)
                        .setMediaContentViewGroupId(R.id.ad_media)
                        .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                        .setOptionsContentViewGroupId(R.id.options_view)
                        .setCallToActionButtonId(R.id.cta)
                        .build()
                }

                else -> {}
            }
            rl.removeAllViews()
            // Only the first campaign is rendered, and any others in the list are ignored.
            val crackleNativeAd = adapter.convertToCrackleNativeAd(campaigns[0], handler, context)
            val nav = adapter.showNativeAd(context, crackleNativeAd, binder)
            rl.addView(nav)
            // The cached value is the container and the handler together, and a loadingTime of
            // zero or below falls back to 55, so 0 becomes 55 and 30 stays 30.
            CrackleAdManager.cacheAd(
                context.applicationContext, adapter.name, adFormat,
                listOf(rl, handler), if (loadingTime <= 0) 55 else loadingTime,
                placement, ad, adId.element,
            )
            // Revenue is reported before the listener's onAdLoaded, so the revenue callback fires
            // first.
            RevenueReporter.report(price, 1000.0, onRevenue)
            listener.onAdLoaded(price)
        }
    }

    override fun onAdLoadError(msg: String?) {
        handler.bidRelease()
        // Load errors use code 0, and a null message becomes an empty string.
        listener.onAdFailedToLoad(AdsError(0, msg.orEmpty()))
    }

    override fun onAdClick(campaign: Campaign?) {
        listener.onAdClicked()
    }

    override fun onAdFramesLoaded(frames: MutableList<Frame>?) {}
    override fun onLoggingImpression(adSourceType: Int) {
        // Removes the entry cached under the timestamped id before the impression callback runs.
        CrackleAdManager.removeImpressionAds(adId.element)
        onImpression()
    }
}
