/*
 * Handles Mintegral native ad callbacks and turns the first returned campaign into a rendered
 * view. The layout, template and CrackleAd size depend on the ad format: 320x50 by default,
 * 320x100 for LB and 300x250 for RB. On success the view is cached together with the handler under
 * a timestamped id, revenue is reported, and the listener is told once through the shared `loaded`
 * flag. A load error and an empty campaign list both release the handler and count down the shared
 * `remaining` counter. Either reports a failure only when it is the last attempt and nothing has
 * loaded, and the empty-list path also logs the request.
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
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.R
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

internal class NativeLoadListener(
    private val listener: CrackleAdViewAdListener,
    private val handler: MBNativeHandler,
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val adId: Ref.ObjectRef<String>,
    private val context: Context,
    private val price: Double,
    private val adFormat: AdFormat2,
    private val mintegralSsp: ZZS5,
    private val timeout: Int,
    private val placement: String,
    private val onRevenue: (Double) -> Unit,
    private val onImpression: () -> Unit
) : NativeListener.NativeAdListener {

    override fun onAdClick(campaign: Campaign?) {
        listener.onAdClicked()
    }

    override fun onAdFramesLoaded(frames: MutableList<Frame>?) {
    }

    override fun onAdLoadError(msg: String?) {
        // The handler is released before this attempt counts as finished.
        handler.release()

        // This uses the same rule as the banner listener: a failure is reported only when
        // `remaining` hits zero and `loaded` is still false.
        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(0, msg ?: ""))
        }
    }

    override fun onAdLoaded(campaigns: MutableList<Campaign>?, templateType: Int) {
        // A null or empty list is treated as a failure, not a load.
        if (campaigns.isNullOrEmpty()) {
            handler.release()
            if (remaining.decrementAndGet() == 0 && !loaded.get()) {
                // This path reports the SSP's internalErrorMsg, not an SDK message.
                listener.onAdFailedToLoad(mintegralSsp.internalErrorMsg)
            }
            val crackleAdManager = CrackleAdManager
            // campaigns here is either null or empty, so it shows up as "null" or "[]" in the logged
            // query.
            val params = "banner?p0=$campaigns&p1=$templateType"
            // The query starts with "ssp=s" and gets its SDK parameters from ReportParamBuilder.
            // logRequest then receives that query, the av suffix and the "banner?" params.
            val sdkParams = ReportParamBuilder.appendSdkParams(mintegralSsp, StringBuilder("ssp=s"), "&core=1.2.3&sv=")
            AdRequestLogger.logRequest(mintegralSsp, sdkParams, "&av=1.2.3.1", crackleAdManager, params)
            // Returning here keeps an empty result from being cached or reported as loaded.
            return
        }

        // onLoggingImpression removes the cached entry by this exact id.
        adId.element += "_" + System.currentTimeMillis()


        // The defaults are a 320x50 dp centered layout, a CrackleAd of 320x50, and the compact
        // template with no body text or media.
        val parentLayout = RelativeLayout(context)
        val parentLayoutParams = FrameLayout.LayoutParams(
            mintegralSsp.dpToPx(context, 320f),
            mintegralSsp.dpToPx(context, 50f),
            Gravity.CENTER
        )

        parentLayout.layoutParams = parentLayoutParams
        val ad = CrackleAd(price,320,50)
        var nativeAdViewBinder = CrackleNativeAdViewBinder.Builder(
            R.layout.native_banner_layout_template
        )
            .setHeadlineTextViewId(R.id.headline_txt)
            .setAdvertiserTextViewId(R.id.secondary_txt)
            .setIconImageViewId(R.id.ad_icon)
            .setOptionsContentViewGroupId(R.id.options_view)
            .setCallToActionButtonId(R.id.cta)
            .build()

        // LB keeps the width at 320 but doubles the height to 100 dp. It switches to the large
        // template, which adds body text and a star rating.
        if (adFormat is AdFormat2.LB) {
            val layoutParams = FrameLayout.LayoutParams(
                mintegralSsp.dpToPx(context, 320f),
                mintegralSsp.dpToPx(context, 100f),
                Gravity.CENTER
            )

            parentLayout.layoutParams = layoutParams
            ad.height  = 100
            nativeAdViewBinder = CrackleNativeAdViewBinder.Builder(
                R.layout.native_large_layout_template
            )
                .setHeadlineTextViewId(R.id.headline_txt)
                .setBodyTextViewId(R.id.body_txt)
                .setAdvertiserTextViewId(R.id.secondary_txt)
                .setIconImageViewId(R.id.ad_icon)
                .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setCallToActionButtonId(R.id.cta)
                .build()
        } else if (adFormat == AdFormat2.RB) {
            // RB uses 300x250 dp, and its rectangle template is the only one that binds a media
            // view.
            val layoutParams = FrameLayout.LayoutParams(
                mintegralSsp.dpToPx(context, 300f),
                mintegralSsp.dpToPx(context, 250f),
                Gravity.CENTER
            )
            parentLayout.layoutParams = layoutParams
            ad.width = 300
            ad.height  = 250
            nativeAdViewBinder = CrackleNativeAdViewBinder.Builder(
                R.layout.native_rectangle_layout_template
            )
                .setHeadlineTextViewId(R.id.headline_txt)
                .setBodyTextViewId(R.id.body_txt)
                .setAdvertiserTextViewId(R.id.secondary_txt)
                .setIconImageViewId(R.id.ad_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setStarRatingContentViewGroupId(R.id.rating_bar_frame)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setCallToActionButtonId(R.id.cta)
                .build()
        }

        // Only campaigns[0] is converted and shown; any other campaigns are ignored.
        parentLayout.removeAllViews()
        parentLayout.addView(
            mintegralSsp.showNativeAd(
                context,
                mintegralSsp.convertToCrackleNativeAd(
                    campaigns.get(0), handler, context
                ),
                nativeAdViewBinder
            )
        )

        val crackleAdManager = CrackleAdManager
        // The cached entry holds both the layout and the handler. A timeout of zero or less falls
        // back to 55.
        crackleAdManager.cacheAd(
            context.applicationContext,
            mintegralSsp.name,
            adFormat,
            listOf(parentLayout,handler),
            if (timeout <= 0) {
                55
            } else {
                timeout
            },
            placement,
            ad,
            adId.element
        )

        RevenueReporter.reportRevenue(price, 1000.0, onRevenue)

        // Only the first success across listeners sharing `loaded` calls onAdLoaded.
        if (loaded.compareAndSet(false, true)) {
            listener.onAdLoaded(price)
        }
    }

    /**
     * Uses the id built in onAdLoaded to drop the cached entry before calling onImpression.
     */
    override fun onLoggingImpression(adSourceType: Int) {
        CrackleAdManager.removeImpressionAds(adId.element)
        onImpression()
    }
}
