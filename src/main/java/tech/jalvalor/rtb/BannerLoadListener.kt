/*
 * Handles one banner load. On success it detaches the banner, optionally wraps it in a layout that
 * blocks touches around impressions, caches it and notifies the caller once. On failure it
 * destroys the banner and reports only when no loads remain and none has succeeded. adIdRef and
 * lastImpressionUptime are shared mutable boxes: the id suffixed at load time is the one later
 * used for clicks and impressions, and the uptime stamped at impression is what the wrapper reads.
 */
package tech.jalvalor.rtb

import android.content.Context
import android.os.SystemClock
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.ssp.name
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.cracklertbsdk.AdError
import tech.jalvalor.s10.ZZS10
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.data.AdData
import tech.jalvalor.cracklertbsdk.listeners.CrackleRtbBannerViewListener
import kotlinx.serialization.json.JsonObject
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

internal class BannerLoadListener(
    private val adIdRef: Ref.ObjectRef<String>,
    private val listener: CrackleNewAdViewAdListener,
    private val onImpression: () -> Unit,
    private val touchBlockMillis: Long,
    private val lastImpressionUptime: Ref.LongRef,
    private val banner: CrackleRtbBannerView,
    private val pendingLoads: AtomicInteger,
    private val loaded: AtomicBoolean,
    private val adapter: ZZS10,
    private val context: Context,
    private val formats: List<AdFormat2>,
    private val expiry: Int,
    private val slot: String,
    private val onRevenue: (Double) -> Unit
) : CrackleRtbBannerViewListener {
    override fun onAdClicked() {
        // Uses the id as rewritten in onAdLoadSucceeded, because the box is shared.
        CrackleAdManager.notifyClick(adIdRef.element)
        listener.onAdClicked()
    }

    override fun onAdDisplayed() { }
    override fun onAdFailedToDisplay() { }
    override fun onAdImpression() {
        listener.onAdImpression()
        CrackleAdManager.removeImpressionAds(adIdRef.element)
        onImpression()
        if (touchBlockMillis > 0) {
            // The uptime is stamped only when blocking is on, which is the only case where the
            // wrapper exists. Until the first stamp, the wrapper swallows every touch.
            lastImpressionUptime.element = SystemClock.uptimeMillis()
        }
    }

    override fun onAdLoadFailed(error: AdError, configParams: JsonObject?) {
        // The banner is destroyed whether or not this failure ends up being reported.
        banner.destroy()
        if (pendingLoads.decrementAndGet() == 0 && !loaded.get()) {
            listener.onAdFailedToLoad(AdsError(code = error.code, message = error.message))
        }
        configParams?.let { CrackleAdManager.handleJsonObject(it) }
    }

    override fun onAdLoadSucceeded(adData: AdData) {
        // Makes the id unique per load: "abc" becomes "abc_" plus the current epoch milliseconds,
        // and each later load appends another suffix.
        adIdRef.element = adIdRef.element + "_" + System.currentTimeMillis()
        val parentView = banner.parent
        if (parentView != null) {
            val parentViewGroup = parentView as? ViewGroup
            // A view may have only one parent, so addView below would throw if the banner were
            // still attached. This clears all of the old parent's children, not only the banner.
            parentViewGroup?.removeAllViews()
        }
        val ad = CrackleAd(price = adData.cpm, width = adData.width, height = adData.height)
        // Attribution is added only for a dpName of one or two characters.
        if (adData.dpName.isNotEmpty() && adData.dpName.length < 3) {
            with(adapter) { banner.addAdAttribution(context, adData.dpName) }
        }
        val viewToEnqueue = if (touchBlockMillis > 0) {
            TouchBlockingFrameLayout(
                context = context,
                lastImpressionUptime = lastImpressionUptime,
                touchBlockMillis = touchBlockMillis
            ).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
                addView(banner)
            }
        } else {
            banner
        }
        // formats must be non-empty, because only its first entry is read. A non-positive expiry
        // becomes 55.
        CrackleAdManager.cacheAd(
            context = context.applicationContext,
            sspName = adapter.name,
            adFormat = formats[0],
            listOf(viewToEnqueue),
            adExpiryDuration = if (expiry <= 0) 55 else expiry,
            adUnit = slot,
            ad,
            adIdRef.element,
            isPriority = false
        )
        onRevenue(adData.cpm / 1000.0)
        // Only the first success among listeners sharing loaded reaches the caller.
        if (loaded.compareAndSet(false, true) && pendingLoads.get() > 0) {
            listener.onAdLoaded(ad)
        }
    }

    /** Swallows touches until an impression is recorded and the block interval after it has passed. */
    private class TouchBlockingFrameLayout(
        context: Context,
        private val lastImpressionUptime: Ref.LongRef,
        private val touchBlockMillis: Long
    ) : FrameLayout(context) {

        /**
         * With touchBlockMillis 500 and an impression at uptime 10000, a touch at 10300 is blocked
         * (300 < 500) and one at 10600 passes.
         */
        private val isTouchBlocked: Boolean
            get() = lastImpressionUptime.element == 0L ||
                    (SystemClock.uptimeMillis() - lastImpressionUptime.element) < touchBlockMillis

        override fun onInterceptTouchEvent(ev: android.view.MotionEvent?): Boolean {
            // Returning true takes the gesture from the banner child, so blocked touches end in
            // onTouchEvent here and are consumed.
            return isTouchBlocked
        }

        override fun onTouchEvent(event: android.view.MotionEvent?): Boolean {
            return if (isTouchBlocked) true else super.onTouchEvent(event)
        }
    }
}
