/*
 * Hosts a loaded banner view, registers it in a shared ad cache and relays the SDK's banner events
 * to the app's ad listener. On a successful load it stamps the shared request-id reference with a
 * timestamp and wraps the banner in a centred container sized from the banner's dp size. It caches
 * that container under the stamped id, reports the price and then signals the load. The impression
 * callback later reads the same reference, so it removes the entry that was cached.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.s5.ZZS5
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

class BannerLoadListener(
    private val bannerView: MBBannerView,
    private val adListener: CrackleAdViewAdListener,
    private val requestIdRef: Ref.ObjectRef<String>,
    private val context: Context,
    private val price: Double,
    private val size: BannerSize,
    private val adapter: ZZS5,
    private val adFormat: AdFormat2,
    private val timeout: Int,
    private val requestId: String,
    private val onPrice: (Double) -> Unit,
    private val onImpression: () -> Unit,
) : BannerAdListener {
    override fun onLogImpression(ids: MBridgeIds?) {
        // The reference holds the id as stamped by onLoadSuccessed, so this removes the entry that
        // was cached under that key.
        CrackleAdManager.removeImpressionAds(requestIdRef.element)
        onImpression()
    }

    override fun onLoadFailed(ids: MBridgeIds?, message: String?) {
        // The banner view is released before the failure is reported, with error code 0; a null
        // message becomes an empty string.
        bannerView.release()
        adListener.onAdFailedToLoad(AdsError(0, message ?: ""))
    }

    override fun onLoadSuccessed(ids: MBridgeIds?) {
        // Appends the current time in millis, e.g. "abc" becomes "abc_<millis>", so each
        // successful load gets its own cache key.
        requestIdRef.element = requestIdRef.element + "_${System.currentTimeMillis()}"
        // A view can have only one parent, and addView below would throw if the banner were still
        // attached; this clears every child of the old parent, not just the banner.
        bannerView.parent?.let {
            if (it is ViewGroup) it.removeAllViews()
        }
        val viewGroup = FrameLayout(context).apply {
            this.layoutParams = FrameLayout.LayoutParams(
                adapter.dpToPx(context, size.width),
                adapter.dpToPx(context, size.height),
                Gravity.CENTER
            )
            removeAllViews()
            bannerView.layoutParams = ViewGroup.LayoutParams(
                adapter.dpToPx(context, size.width),
                adapter.dpToPx(context, size.height)
            )
            addView(bannerView)
        }
        val ad = CrackleAd(
            price,
            size.width,
            size.height
        )
        // A timeout of zero or less falls back to 55, e.g. 0 gives 55 while 30 stays 30.
        CrackleAdManager.cacheAd(
            context.applicationContext,
            adapter.getName(),
            adFormat,
            listOf(viewGroup),
            timeout.takeIf { it > 0 } ?: 55,
            requestId,
            ad,
            requestIdRef.element,
        )
        // The price is reported before onAdLoaded, so the price callback runs first.
        PriceReporter.report(price, 1000.0, onPrice)
        adListener.onAdLoaded(price)
    }

    override fun onClick(ids: MBridgeIds?) {
        adListener.onAdClicked()
    }

    /**
     * The full-screen, close and leave-app events are no-ops.
     */
    override fun showFullScreen(ids: MBridgeIds?) {

    }

    override fun closeFullScreen(ids: MBridgeIds?) {

    }

    override fun onCloseBanner(ids: MBridgeIds?) {

    }

    override fun onLeaveApp(ids: MBridgeIds?) {

    }

}
