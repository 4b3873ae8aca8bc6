/*
 * Models an OpenRTB bid response that kotlinx.serialization reads from JSON, mapping snake-case
 * keys onto camelCase properties, with every field optional. Two lazy properties are derived from
 * the parsed seat bids: one picks a winning bid, and the other checks whether that bid's markup is
 * VAST video.
 */
package com.solrivia.bidservice.openrtb.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class BidResponse (
    val id: String? = null,
    val cur: String? = null,
    @SerialName("bidid")
    val bidId: String? = null,
    @SerialName("customdata")
    val customData: String? = null,
    val nbr: Int = -1,
    val ext: JsonObject? = null,
    @SerialName("seatbid")
    val seatBids: List<SeatBid>? = null,
) {
    companion object {
        /**
         * These strings are regex patterns, with the dollar sign and braces escaped, so they match
         * the literal macro text only when compiled as a Regex.
         */
        const val MACROS_AUCTION_LOSS = """\$\{AUCTION_LOSS\}"""
        const val MACROS_AUCTION_PRICE = """\$\{AUCTION_PRICE\}"""
        const val MACROS_AUCTION_PRICE_BASE_64 = """\$\{AUCTION_PRICE:B64\}"""
        const val MACROS_AUCTION_MIN_TO_WIN = """\$\{AUCTION_MIN_TO_WIN\}"""
        const val MACROS_AUCTION_MINIMUM_BID_TO_WIN = """\$\{AUCTION_MINIMUM_BID_TO_WIN\}"""
    }

    /**
     * Computed once on first access. Seats whose bid list is null or empty are skipped, so the
     * result is the first bid of the first non-empty seat, or null if there is none.
     */
    val winningBid: Bid? by lazy {
        this.seatBids?.firstOrNull { it.bids?.isNotEmpty() == true }?.bids?.firstOrNull()
    }

    // True when the winning bid's markup contains a VAST tag with a version attribute.
    val isVideo: Boolean by lazy {
        winningBid?.let { bid ->
            bid.adm?.takeIf { it.isNotEmpty() }?.let { adm ->
                Regex("<VAST\\s.*version\\s*=\\s*\".*\"(\\s.*|)?>").find(adm)?.value?.isNotEmpty()
            }
        } ?: false
    }
}
