/*
 * Banner dimensions as width and height, with two common preset sizes.
 */
package com.solrivia.mobile.bannerads

data class BannerSize(
    val width: Int,
    val height: Int
) {
    companion object {
        val BANNER_320x50 = BannerSize(320, 50)
        val BANNER_300x250 = BannerSize(300, 250)
    }
}
