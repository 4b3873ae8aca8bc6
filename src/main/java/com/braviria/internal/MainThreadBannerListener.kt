/*
 * Adapts internal ad events to a public BannerAdListener, posting each forwarded callback to the
 * main thread together with the current banner view. The view is fetched fresh for every event,
 * and when the getter returns null the event is dropped without calling the listener. onCompleted,
 * onSkipped and onDismissed forward nothing.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.AptError
import com.braviria.ads.BannerAdListener

/**
 * @suppress
 */
internal class MainThreadBannerListener(
    private val viewProvider: BannerViewGetter,
    val listener: BannerAdListener
) : AdEventListener {
    override fun onCompleted() {}

    override fun onError(error: AptError) {
        // The view is read on the calling thread before the hop to the main thread, so the
        // callback gets the view as it was when the event arrived.
        viewProvider()?.let { v ->
            MainThreads.runOnMainThread { listener.onAdDisplayFailed(v, error) }
        }
    }

    override fun onClick() {
        viewProvider()?.let { v ->
            MainThreads.runOnMainThread { listener.onAdLeftApplication(v) }
        }
    }

    override fun onFinished() {
        viewProvider()?.let { v ->
            MainThreads.runOnMainThread { listener.onAdHidden(v) }
        }
    }

    override fun onLoaded() {
        viewProvider()?.let { v ->
            MainThreads.runOnMainThread { listener.onAdClicked(v) }
        }
    }

    override fun onPreloaded() {
    }

    /**
     * This forwards to listener.onAdDisplayed, and onPreloaded above forwards nothing.
     */
    override fun onDisplayed() {
        viewProvider()?.let { v ->
            MainThreads.runOnMainThread { listener.onAdDisplayed(v) }
        }
    }

    override fun onSkipped() {}

    override fun onDismissed() {}
}
