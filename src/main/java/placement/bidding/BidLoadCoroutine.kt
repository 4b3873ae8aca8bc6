/*
 * Reports the delegate's d result for this placement's name and bid response to the callback.
 */
package placement.bidding

internal suspend fun PlacementImpl.BidLoadCoroutine(bidResponse: String, callback: (Boolean) -> Unit) {
    callback(delegate.d(name, bidResponse))
}
