/*
 * Holds a decoded OpenRTB bid request; every field is nullable with a null default, so keys
 * missing from the JSON decode to null.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The JSON key "imp" maps to imps, and ext stays a raw JsonElement so any extension object decodes
 * without a fixed shape.
 */
@Serializable
data class BidRequest(
    val id: String? = null,
    val app: App? = null,
    val device: Device? = null,
    @SerialName("imp") val imps: List<Imp>? = null,
    val regs: Regs? = null,
    val user: User? = null,
    val source: Source? = null,
    val ext: JsonElement? = null,
    val test: Int? = null,
)
