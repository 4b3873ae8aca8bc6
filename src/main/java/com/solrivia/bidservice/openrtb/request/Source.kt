package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Source of the bid request.
 *
 * @property tid Transaction ID
 * @property ext Source extension, defaults to the SDK's own partner data
 */
@Serializable
data class Source(
    val tid: String? = null,
    val ext: Ext? = Ext()
) {
    /**
     * @property omIdPartnerName CYLALIX partner name
     * @property omIdPartnerVersion CYLALIX partner version
     */
    @Serializable
    data class Ext(
        @SerialName("omidpn")
        val omIdPartnerName: String? = "ExamplePartner",
        @SerialName("omidpv")
        val omIdPartnerVersion: String? = "0.0.1"
    )
}
