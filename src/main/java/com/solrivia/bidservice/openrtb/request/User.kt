package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents information about the user for whom bids are being requested.
 */
@Serializable
data class User(
    /** A unique user identifier. */
    val id: String? = null,
    /** The buyer's user ID. */
    @SerialName("buyeruid")
    val buyerUid: String? = null,
    /** The year of the user's birth. */
    val yob: Int? = null,
    /** The user's gender. */
    val gender: String? = null,
    /** Keywords describing the user. */
    val keywords: String? = null,
    /** Custom data. */
    @SerialName("customdata")
    val customData: String? = null,
    /** The geographic location of the user. */
    val geo: Geo? = null,
    /** Extensions for the user. */
    val ext: Ext? = null,
    val data: List<Data>? = null
) {
    @Serializable
    data class Ext(
        val consent: String? = null,
        val purposeConsents: String? = null
    )
}
