/*
 * Models the app object of an OpenRTB bid request for kotlinx.serialization, and every property
 * defaults to null so absent keys decode to null.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * SerialName maps camelCase properties to lowercase wire keys, and ext stays an untyped
 * JsonObject.
 */
@Serializable
data class App(
    val id: String? = null,
    val name: String? = null,
    val bundle: String? = null,
    val domain: String? = null,
    @SerialName("storeurl") val storeUrl: String? = null,
    val cat: List<String>? = null,
    @SerialName("sectioncat") val sectionCat: List<String>? = null,
    @SerialName("pagecat") val pageCat: List<String>? = null,
    val ver: String? = null,
    @SerialName("privacypolicy") val privacyPolicy: Int? = null,
    val paid: Int? = null,
    val keywords: String? = null,
    val content: Content? = null,
    val publisher: Publisher? = null,
    val ext: JsonObject? = null
)
