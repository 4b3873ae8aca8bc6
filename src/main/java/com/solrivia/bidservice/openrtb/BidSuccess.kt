/*
 * Successful bid outcome pairing the original request with the parsed exchange response.
 */
package com.solrivia.bidservice.openrtb

import com.solrivia.bidservice.openrtb.request.BidRequest
import com.solrivia.bidservice.openrtb.response.BidResponse

class BidSuccess(bidRequest: BidRequest, val bidResponse: BidResponse): BidResult(bidRequest)
