/*
 * Handles Mintegral banner load callbacks using a `remaining` counter and a `loaded` flag that it
 * receives from outside, so several load attempts can share them. On success it wraps the banner
 * view in a centered FrameLayout sized from the BannerSize in dp and caches it with
 * CrackleAdManager under a timestamped id. It then reports revenue and tells the listener once. On
 * failure it releases the view and reports a failure only when the last pending attempt fails and
 * nothing has loaded. An impression removes the cached entry by that same id.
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
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener

internal class BannerLoadListener(
    private val bannerView: MBBannerView,
    private val remaining: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val listener: CrackleAdViewAdListener,
    private val adId: Ref.ObjectRef<String>,
    private val context: Context,
    private val price: Double,
    private val size: BannerSize,
    private val mintegralSsp: ZZS5,
    private val adFormat: AdFormat2,
    private val timeout: Int,
    private val placement: String,
    private val onRevenue: (Double) -> Unit,
    private val onImpression: () -> Unit
) : BannerAdListener {
    override fun closeFullScreen(p0: MBridgeIds?) {
    }

    override fun onClick(p0: MBridgeIds?) {
        listener.onAdClicked()
    }

    override fun onCloseBanner(p0: MBridgeIds?) {
    }

    override fun onLeaveApp(p0: MBridgeIds?) {
    }

    override fun onLoadFailed(p0: MBridgeIds?, p1: String?) {
        bannerView.release()

        // Only the call that brings `remaining` to zero can report a failure, and only if no
        // attempt has set `loaded`. For example, with `remaining` at 2 the first failure leaves 1
        // and stays silent.
        if (remaining.decrementAndGet() == 0 && !loaded.get()) {
            // A null SDK message becomes an empty string, always with code 0.
            listener.onAdFailedToLoad(AdsError(0, p1 ?: ""))
        }
    }

    override fun onLoadSuccessed(p0: MBridgeIds?) {

        // The timestamp suffix makes the id different for each load. onLogImpression uses this
        // same id to remove the cached entry, so the two must match.
        adId.element += "_" + System.currentTimeMillis()

        // A view can have only one parent, so addView below would throw if the banner were still
        // attached. Note that removeAllViews clears every child of that old parent, not just the
        // banner.
        if (bannerView.parent != null) {
            val parent = bannerView.parent as? ViewGroup
            parent?.removeAllViews()
        }

        // The wrapper and the banner both get the BannerSize converted from dp to px, and the
        // wrapper is centered in whatever holds it.
        val bannerParentView = FrameLayout(context)
        val bannerViewLayoutParams = FrameLayout.LayoutParams(
            mintegralSsp.dpToPx(context, size.width.toFloat()),
            mintegralSsp.dpToPx(context, size.height.toFloat()),
            Gravity.CENTER
        )
        bannerParentView.layoutParams = bannerViewLayoutParams
        bannerParentView.removeAllViews()

        val bannerViewParams = ViewGroup.LayoutParams(
            mintegralSsp.dpToPx(context, size.width.toFloat()),
            mintegralSsp.dpToPx(context, size.height.toFloat())
        )

        bannerView.layoutParams = bannerViewParams
        bannerParentView.addView(bannerView)
        val crackleAdManager = CrackleAdManager
        val ad = CrackleAd(price,size.width,size.height)
        bannerParentView.let {
            // A timeout of zero or less falls back to 55.
            crackleAdManager.cacheAd(
                context.applicationContext,
                mintegralSsp.name,
                adFormat,
                listOf(it),
                if (timeout <= 0) {
                    55
                } else {
                    timeout
                },
                placement,
                ad,
                adId.element
            )
        }

        // Revenue is reported on every successful load, even when another attempt already set
        // `loaded`.
        RevenueReporter.reportRevenue(price, 1000.0, onRevenue)

        // compareAndSet lets only the first success among listeners sharing `loaded` call
        // onAdLoaded.
        if (loaded.compareAndSet(false, true)) {
            listener.onAdLoaded(price)
        }
    }

    override fun onLogImpression(p0: MBridgeIds?) {
        CrackleAdManager.removeImpressionAds(adId.element)
        onImpression()
    }

    override fun showFullScreen(p0: MBridgeIds?) {

    }
}
