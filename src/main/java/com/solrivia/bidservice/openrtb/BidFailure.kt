/*
 * Failed bid outcome pairing the original request with an error message.
 */
package com.solrivia.bidservice.openrtb

import com.solrivia.bidservice.openrtb.request.BidRequest

class BidFailure(bidRequest: BidRequest, val error: String): BidResult(bidRequest)
