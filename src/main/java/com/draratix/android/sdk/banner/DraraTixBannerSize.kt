/*
 * Sizes come as fixed singleton objects plus one class for any other size, and each passes width
 * then height to the sealed base.
 */
package com.draratix.android.sdk.banner

/** A banner's size in dp. */
sealed class DraraTixBannerSize(val width: Int, val height: Int) {
    object DraraTixAdSizeShort : DraraTixBannerSize(300, 50)
    object DraraTixAdSizeBanner : DraraTixBannerSize(320, 50)
    object DraraTixAdSizeMediumRectangle : DraraTixBannerSize(300, 250)
    object DraraTixAdSizeLeaderboard : DraraTixBannerSize(728, 90)
    object DraraTixAdSizeSkyScraper : DraraTixBannerSize(160, 600)
    /**
     * Each call builds a new instance, and with no equals two custom sizes match only by
     * reference.
     */
    class DraraTixAdSizeCustom(width: Int, height: Int) : DraraTixBannerSize(width, height)
}
