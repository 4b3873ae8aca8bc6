/*
 * Banner load result carrying an error message when loading fails.
 */
package com.solrivia.mobile.bannerads

data class BannerLoadFailure(val error: String) : BannerLoadResult()
