package com.solrivia.mobile.logservice.bidSuccessLogHolder

import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.BidParams
import com.solrivia.bidservice.openrtb.BidSuccess
import com.solrivia.mobile.logservice.baseLogHolder.BaseLogHolderImpl

/**
 * Implementation of BidSuccessLogHolder that stores BidSuccess and BidParams objects.
 * This class is used to track and manage bid success data along with the bid parameters.
 */
class BidSuccessLogHolderImpl : 
    BaseLogHolderImpl(),
    BidSuccessLogHolder {
    
    /**
     * Backed by the base field, so clear() resets it along with the cache.
     */
    override var bidParams: BidParams?
        get() = _bidParams
        set(value) {
            _bidParams = value
        }
    
    override fun setBidSuccess(tagId: String, format: AdFormat, bidSuccess: BidSuccess) {
        // A second call for the same tag id and format replaces the earlier entry.
        cache[createKey(tagId, format)] = bidSuccess
    }

    override fun getBidSuccess(tagId: String, format: AdFormat): BidSuccess? {
        // Returns null when nothing is stored for the pair or the stored value is not a
        // BidSuccess.
        return cache[createKey(tagId, format)] as? BidSuccess
    }
}
