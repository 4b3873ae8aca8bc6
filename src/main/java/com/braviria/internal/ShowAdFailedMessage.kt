/*
 * Log text for a failed show, naming the ad's bid id, or null if there is none.
 */
package com.braviria.internal


internal class ShowAdFailedMessage(
    private val owner: AbstractAd,
) : () -> String {
    override fun invoke() = "Couldn't show advertising: ${owner.bid?.idBid}"
}
