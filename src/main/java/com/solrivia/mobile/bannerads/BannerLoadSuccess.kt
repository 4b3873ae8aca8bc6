/*
 * Banner load result carrying the parsed response data on success.
 */
package com.solrivia.mobile.bannerads

import com.solrivia.mobile.ResponseData

data class BannerLoadSuccess(
    val responseData: ResponseData
) : BannerLoadResult()
