package com.braviria.internal

internal class BannerDetachedMessage(
    private val bannerView: BannerAdController
) : () -> String {
    /**
     * hashCode tells which controller instance detached in log output.
     */
    override fun invoke() = "ApttimismBannerView onDetachedFromWindow(): ${bannerView.hashCode()}"
}
