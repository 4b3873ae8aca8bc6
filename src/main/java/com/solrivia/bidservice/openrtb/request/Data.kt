/*
 * Serializable record of id, name, segment list and free-form JSON ext; every field is optional
 * and decodes as null when its key is absent.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class Data(
    val id: String? = null,
    val name: String? = null,
    @SerialName("segment") val segments: List<Segment>? = null,
    val ext: JsonObject? = null
)
