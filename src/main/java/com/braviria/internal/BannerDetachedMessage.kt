/*
 * Builds a log message that names the detached banner by its hash code.
 */
package com.braviria.internal

internal class BannerDetachedMessage(
    private val bannerView: BannerAdView2
) : () -> String {
    override fun invoke() = "ApttimismBannerView onDetachedFromWindow(): ${bannerView.hashCode()}"
}
