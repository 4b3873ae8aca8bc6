/*
 * When invoked, tells the listener held inside MainThreadBannerListener that the ad left the
 * application, passing the stored banner view.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

internal class AdLeftApplicationDispatch(
    private val listener: MainThreadBannerListener,
    private val bannerView: BraviriaBannerView
) : () -> Unit {

    override fun invoke() {
        listener.listener.onAdLeftApplication(bannerView)
    }
}
