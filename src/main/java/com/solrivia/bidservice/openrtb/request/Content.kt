/*
 * Models the OpenRTB content object as a kotlinx.serialization class, mapping several Kotlin
 * property names to short JSON keys through @SerialName. Every field is nullable with a null
 * default, so a request missing any key still decodes, while the nested Producer and Data values
 * go through their own serializers.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Content(
    val id: String? = null,
    val episode: Int? = null,
    val title: String? = null,
    val series: String? = null,
    val season: String? = null,
    val artist: String? = null,
    val genre: String? = null,
    val album: String? = null,
    val isrc: String? = null,
    val url: String? = null,
    @SerialName("cat") val categories: List<String>? = null,
    @SerialName("prodq") val productionQuality: Int? = null,
    val context: Int? = null,
    @SerialName("contentrating") val contentRating: String? = null,
    @SerialName("userrating") val userRating: String? = null,
    @SerialName("qagmediarating") val qaMediaRating: Int? = null,
    val keywords: String? = null,
    @SerialName("livestream") val liveStream: Int? = null,
    @SerialName("sourcerelationship") val sourceRelationship: Int? = null,
    @SerialName("len") val length: Int? = null,
    val language: String? = null,
    val embeddable: Int? = null,
    val producer: Producer? = null,
    val data: Data? = null
)
