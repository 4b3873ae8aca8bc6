/*
 * Supplies the fixed log message for rendering a banner that isn't attached.
 */
package com.braviria.internal

internal object BannerNotAttachedMessage : () -> String {
    override fun invoke(): String {
        return "ApttimismBannerView renderAd() - not ready: not attached."
    }
}
