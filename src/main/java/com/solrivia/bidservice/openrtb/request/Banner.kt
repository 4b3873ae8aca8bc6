/*
 * Serializable banner impression description using the short wire names w, h and format, where
 * position and the supported API list default to the companion constants when not given.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Banner(
    @SerialName("w")        val width: Int? = null,
    @SerialName("h")        val height: Int? = null,
                 val pos: Int? = POSITION_FULLSCREEN,
                 val api: List<Int>? = API_MRAID_AND_OM,
    @SerialName("format")   val formats: List<Format>? = null,
    ) {
    companion object {
        val API_MRAID_AND_OM: List<Int> = listOf(3,5,6,7)
        const val POSITION_FULLSCREEN: Int = 7
    }
}
