/*
 * Lazily supplies the log text for a banner becoming invisible.
 */
package com.braviria.internal

internal object BannerInvisibleMessage : () -> Any? {
    override fun invoke(): Any? {
        return "ApttimismBannerView VisibilityTracker checked the banner view become invisible."
    }
}
