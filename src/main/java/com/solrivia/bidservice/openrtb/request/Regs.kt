/*
 * Regulatory fields of a bid request for kotlinx.serialization; each field defaults to null, so
 * absent JSON keys decode as null.
 */
package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Regs(
    val gpp: String? = null,
    @SerialName("gpp_sid") val gppSid: List<Int>? = null,

    val coppa: Int? = null,

    val ext: Ext? = null
) {
    /**
     * Read from the "ext" key; its coppa is decoded separately from the top-level coppa.
     */
    @Serializable
    data class Ext(
        val gdpr: Int? = null,
        @SerialName("us_privacy") val usPrivacy: String? = null,
        val coppa: Int? = null
    )
}
