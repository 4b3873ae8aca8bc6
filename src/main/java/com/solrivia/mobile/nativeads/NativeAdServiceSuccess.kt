/*
 * Successful native ad service outcome bundling the load parameters, the bid response and the
 * native ad data.
 */
package com.solrivia.mobile.nativeads

import com.solrivia.bidservice.openrtb.response.BidResponse
import com.solrivia.mobile.LoadParams

data class NativeAdServiceSuccess(
    val loadParams : LoadParams,
    val bidResponse: BidResponse,
    val nativeAdData : NativeAdData
) : NativeAdServiceResult()
