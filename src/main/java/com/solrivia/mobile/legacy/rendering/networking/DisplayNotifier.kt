package com.solrivia.mobile.legacy.rendering.networking

/**
 * Fires a tracking URL once the ad was displayed, with the auction price macro filled in.
 */
class DisplayNotifier(private val url: String) {
    fun notifyDisplay(price: String) {
        BaseNetworkTask(null).execute(url.replace("\${AUCTION_PRICE}", price))
    }
}
