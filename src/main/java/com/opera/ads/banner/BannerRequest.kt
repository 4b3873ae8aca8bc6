/*
 * Holds an immutable record of one banner request. Only the factory can build it, from a view's
 * placement, size and identity hash, a position and the creation time.
 */
package com.opera.ads.banner

import ads.AdSize2

class BannerRequest private constructor(
    val id: Int,
    val placementId: String,
    val adSize: AdSize2,
    @JvmField val position: Int,
    val timestamp: Long,
) {
    /**
     * Throws NullPointerException when the view's placement id or ad size is null.
     */
    companion object BannerRequestFactory {
        /** Creates a new BannerRequest from given BannerAdView. */
        fun create(
            bannerAdView: BannerAdView,
            position: Int,
        ): BannerRequest =
            BannerRequest(
                id = System.identityHashCode(bannerAdView),
                placementId = bannerAdView.getPlacementId()!!,
                adSize = bannerAdView.getAdSize()!!,
                position = position,
                timestamp = System.currentTimeMillis(),
            )
    }
}
