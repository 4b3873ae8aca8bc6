package com.solrivia.mobile.events

import com.solrivia.mobile.legacy.rendering.bidding.data.bid.BidResponse
import com.solrivia.mobile.legacy.rendering.networking.DisplayNotifier

/**
 * Tells the exchange that its bid won: fires the winning bid's nurl with the price filled in.
 */
class WinNotifier {
    fun notifyWin(response: BidResponse) {
        val nurl = response.nurl ?: return
        DisplayNotifier(nurl).notifyDisplay(response.price?.toString() ?: "")
    }
}
