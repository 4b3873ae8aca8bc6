/*
 * Models one impression of an OpenRTB bid request as a serializable data class, mapping Kotlin
 * property names to the protocol's lowercase JSON keys through SerialName.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every property has a default, so JSON that leaves out a key still decodes; clickBrowser alone is
 * non-nullable and falls back to 0.
 */
@Serializable
data class Imp(
    val id: String? = null,
    @SerialName("displaymanager")
    val displayManager: String? = "solrivia",
    @SerialName("displaymanagerver")
    val displayManagerVer: String? = "0.2.3",
    @SerialName("instl")
    val inerstitial: Int? = null,
    @SerialName("tagid")
    val tagId: String? = null,
    @SerialName("clickbrowser")
    val clickBrowser: Int = 0,
    val secure: Int? = null,
    @SerialName("bidfloor")
    val bidFloor: Double? = null,
    val ext: JsonObject? = null,
    val banner: Banner? = null,
    val video: Video? = null,
    @SerialName("native")
    val native: Native? = null,
    val pmp: Pmp? = null,
    val rwdd: Int? = 0
)
