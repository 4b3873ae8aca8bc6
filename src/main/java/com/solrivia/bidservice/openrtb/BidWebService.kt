/*
 * Suspending contract for requesting a bid, where callers may pass tMax in milliseconds or leave
 * it null.
 */
package com.solrivia.bidservice.openrtb

import com.solrivia.bidservice.openrtb.request.BidRequest

interface BidWebService {
    companion object {
        const val  DEFAULT_TIMEOUT_MILLIS = 3000L
    }

    suspend fun getBid(bidRequest: BidRequest, tMax: Long? = null): BidResult
}
