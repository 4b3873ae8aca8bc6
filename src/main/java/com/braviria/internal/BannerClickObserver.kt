package com.braviria.internal

/** The banner's ad opened a URL outside the app: reported to the controller as leaving it (code 8, see AdEventListener). */
internal class BannerClickObserver(private val banner: BannerAdView2) : (Unit) -> Unit {
    override fun invoke(value: Unit) = banner.advertising.sendResult(banner.bannerView, 8)
}
