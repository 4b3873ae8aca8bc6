/*
 * Tells the banner's listener, if one is set, that loading failed because the banner was
 * destroyed.
 */
package com.braviria.internal

internal class BannerLoadFailedCallback(
    private val banner: BannerAdView2,
) : Function0<Unit> {

    override fun invoke() {
        banner.advertising.bannerListener?.onAdLoadFailed(
            banner.bannerView,
            BannerDestroyedException()
        )
    }
}
