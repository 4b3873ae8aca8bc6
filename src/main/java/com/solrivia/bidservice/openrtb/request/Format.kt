package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.Serializable

/**
 * One allowed banner size of the OpenRTB format list.
 */
@Serializable
data class Format(
    val w: Int? = null,
    val h: Int? = null,
)
