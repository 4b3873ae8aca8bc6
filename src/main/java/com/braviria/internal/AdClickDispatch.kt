/*
 * When invoked, reports a click on the stored banner view to the listener held inside the
 * MainThreadBannerListener.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

internal class AdClickDispatch(
    private val listener: MainThreadBannerListener,
    private val bannerView: BraviriaBannerView
) : () -> Unit {

    override fun invoke() {
        listener.listener.onAdClicked(bannerView)
    }
}
