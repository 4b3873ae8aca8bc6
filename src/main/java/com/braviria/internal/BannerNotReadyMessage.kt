package com.braviria.internal

/**
 * Supplies the fixed log text for rendering a banner before its ad is downloaded.
 */
internal object BannerNotReadyMessage : () -> String {

    override fun invoke(): String {
        return "ApttimismBannerView renderAd() - not ready: not downloaded."
    }
}
