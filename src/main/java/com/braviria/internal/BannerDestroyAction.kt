/*
 * Tears down a banner once, with its destroyed flag as the guard. It finishes the holder's
 * session, pauses the WebView and stops visibility tracking. Then it detaches views, closes the
 * view model and sends code 2 to the advertising callback. Last, it schedules DestroyRunnable one
 * second later. A throwable from any step is logged and not rethrown, so later steps in that pass
 * are skipped.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.view.ViewGroup
import java.lang.ref.WeakReference

internal class BannerDestroyAction(
    private val banner: BannerAdView2,
) : () -> Unit {
    @Suppress("TooGenericExceptionCaught")
    override fun invoke() {
        // compareAndSet makes repeated or concurrent calls do nothing: only the first caller runs
        // the teardown. The flag stays set even if a later step throws, so a failed teardown is
        // never retried here.
        if (banner.destroyed.compareAndSet(false, true)) {
            try {
                banner.holder?.let {
                    Logger.Tag.ADS.log(FinishSessionMessage)
                    it.session.finish()
                }
                banner.holder = null
                banner.webView?.onPause()
                banner.visibilityTracker
                    .run {
                        trackedViews.clear()
                        handler.removeMessages(0)
                        scheduled = false
                        val observer = observerRef.get()
                        if (observer != null && observer.isAlive) {
                            observer.removeOnPreDrawListener(preDrawListener)
                        }
                        observerRef.clear()
                    }
                // View removal has its own catch, so a failure here is only logged and the rest of
                // the cleanup still runs.
                try {
                    banner.bannerView.removeAllViews()
                    (banner.parent as? ViewGroup)?.removeView(banner)
                } catch (e: Exception) {
                    Logger.Tag.ADS.log(e, RemoveViewErrorMessage)
                }
                banner.removeAllViews()
                val model = banner.viewModel
                model?.onClosed = null
                model?.emit(AdErrorEvent(EventSource.NATIVE, null))
                banner.advertising.run {
                    // remember the banner view before asking the controller to close
                    val view = banner.bannerView
                    if (viewRef.get() != view) {
                        viewRef = WeakReference(view)
                    }
                    adCallback.send(2, null)
                }
                banner.handler.postDelayed(DestroyRunnable(banner), 1000L)
            } catch (throwable: Throwable) {
                Logger.Tag.ADS.log(throwable, WebViewDestroyErrorMessage)
            }
        }
    }
}
