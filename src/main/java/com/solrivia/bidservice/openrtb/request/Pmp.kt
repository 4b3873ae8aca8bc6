/*
 * Serializable private-marketplace block whose privateAuction field maps to the JSON key
 * private_auction, with both fields defaulting to null.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Pmp(
    @SerialName("private_auction")
    val privateAuction: Int? = null,
    val deals: List<Deal>? = null
)
