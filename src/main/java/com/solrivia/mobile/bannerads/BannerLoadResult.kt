package com.solrivia.mobile.bannerads

/**
 * What BannerView.load returns: BannerLoadSuccess or BannerLoadFailure.
 */
sealed class BannerLoadResult
