/*
 * Serializable deal record holding an id, a Float bidFloor with bidFloorCur, an integer at, and
 * two string lists.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the lowercase JSON keys onto camelCase properties, and every field decodes as
 * null when its key is absent.
 */
@Serializable
data class Deal(
    val id: String? = null,
    @SerialName("bidfloor") val bidFloor: Float? = null,
    @SerialName("bidfloorcur") val bidFloorCur: String? = null,
    @SerialName("at") val at: Int? = null,
    @SerialName("wseat") val wSeat: List<String>? = null,
    @SerialName("wadomain") val waDomain: List<String>? = null
)
