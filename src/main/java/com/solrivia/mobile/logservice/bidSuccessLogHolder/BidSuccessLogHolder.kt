/*
 * Holds the current BidParams and one BidSuccess per tag id and ad format pair, which logging code
 * can read until clear.
 */
package com.solrivia.mobile.logservice.bidSuccessLogHolder

import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.BidParams
import com.solrivia.bidservice.openrtb.BidSuccess
import com.solrivia.mobile.logservice.baseLogHolder.BaseLogHolder

interface BidSuccessLogHolder : BaseLogHolder {
    var bidParams: BidParams?
    
    fun setBidSuccess(tagId: String, format: AdFormat, bidSuccess: BidSuccess)
    fun getBidSuccess(tagId: String, format: AdFormat): BidSuccess?
}
