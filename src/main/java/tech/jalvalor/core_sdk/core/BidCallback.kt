/*
 * Callback interface that receives either a bid or an AdsError.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import tech.jalvalor.core_sdk.AdsError

@Keep
interface BidCallback {
    fun onError(error: AdsError)
    fun onBid(bid: CrackleInAppBid)
}
