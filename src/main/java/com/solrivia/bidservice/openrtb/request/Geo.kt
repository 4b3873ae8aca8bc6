/*
 * Holds a location's coordinates and address parts for kotlinx.serialization; SerialName maps
 * lastFix, regionFips104, utcOffset and countryAlpha3 to other serialized keys, while the other
 * properties keep their own names.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so input that lacks any of these keys still decodes, and Geo()
 * with no arguments is valid.
 */
@Serializable
data class Geo(
    val lat: Float? = null,
    val lon: Float? = null,
    val type: Int? = null,
    val accuracy: Int? = null,
    @SerialName("lastfix")
    val lastFix: Int? = null,
    val country: String? = null,
    val region: String? = null,
    @SerialName("regionfips104")
    val regionFips104: String? = null,
    val metro: String? = null,
    val city: String? = null,
    val zip: String? = null,
    @SerialName("utcoffset")
    val utcOffset: Int? = null,
    @SerialName("country_alpha3")
    val countryAlpha3: String? = null
)
