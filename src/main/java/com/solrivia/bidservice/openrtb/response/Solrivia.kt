/*
 * Holds an optional click target, read from the JSON key click_target and null when absent.
 */
package com.solrivia.bidservice.openrtb.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Solrivia(
    @SerialName("click_target")
    val clickTarget: String? = null,
)
