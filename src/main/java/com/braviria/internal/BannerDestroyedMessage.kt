/*
 * Supplies a constant log message about the banner's renderAd call being destroyed.
 */
package com.braviria.internal

internal object BannerDestroyedMessage : () -> String {

    override fun invoke() = "ApttimismBannerView renderAd() - destroyed"
}
