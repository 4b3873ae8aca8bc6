/*
 * Serializable holder for one optional erid string, null when the JSON omits it.
 */
package com.solrivia.bidservice.openrtb.response

import kotlinx.serialization.Serializable

@Serializable
data class Nroa(
    val erid: String? = null
)
