/*
 * Serializable group of Bid entries, read from the JSON key bid, with a seat; every field defaults
 * to null when its JSON key is missing.
 */
package com.solrivia.bidservice.openrtb.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class SeatBid(
    @SerialName("bid")
    val bids: List<Bid>? = null,
    val seat: String? = null,
    val group: Int? = null,
    val ext: JsonObject? = null
)
