/*
 * Mirrors Producer's fields for a publisher; every field defaults to null when missing, and
 * categories serialize under the key "cat".
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Publisher(
    val id: String? = null,
    val name: String? = null,
    val domain: String? = null,
    @SerialName("cat") val categories: List<String>? = null,
)
