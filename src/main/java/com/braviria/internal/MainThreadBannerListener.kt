package com.braviria.internal

import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.AptError
import com.braviria.ads.BannerAdListener

/**
 * @suppress
 */
internal class MainThreadBannerListener(
    private val viewProvider: BannerViewGetter,
    private val listener: BannerAdListener
) : AdEventListener {
    override fun onAdLoaded() {}

    /**
     * Each callback forwards only while the view is still available. A null view drops the event.
     */
    override fun onAdFailed(error: AptError) {
        viewProvider()?.let { v ->
            runOnMainThread { listener.onAdFailed(v, error) }
        }
    }

    override fun onAdExpanded() {
        viewProvider()?.let { v ->
            runOnMainThread { listener.onAdOpened(v) }
        }
    }

    override fun onAdClosed() {
        viewProvider()?.let { v ->
            runOnMainThread { listener.onAdClosed(v) }
        }
    }

    override fun onAdClicked() {
        viewProvider()?.let { v ->
            runOnMainThread { listener.onAdClicked(v) }
        }
    }

    override fun onAdImpression() {
    }

    /**
     * This forwards to listener.onAdImpression, and onAdImpression above forwards nothing.
     */
    override fun onAdOpened() {
        viewProvider()?.let { v ->
            runOnMainThread { listener.onAdImpression(v) }
        }
    }

    override fun onAdLeftApp() {}

    override fun onAdClosedRequest() {}
}
