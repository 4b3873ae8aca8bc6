package com.solrivia.bidservice.openrtb.request

import kotlinx.serialization.Serializable

/**
 * The OpenRTB device object; keys are the OpenRTB names. ext.refresh is when the public IP was
 * last refreshed, in ms.
 */
@Serializable
data class Device(
    val ua: String? = null,
    val geo: Geo? = null,
    val lmt: Int? = null,
    val ip: String? = null,
    val ipv6: String? = null,
    val make: String? = null,
    val model: String? = null,
    val os: String? = null,
    val osv: String? = null,
    val hwv: String? = null,
    val w: Int? = null,
    val h: Int? = null,
    val pxratio: Float? = null,
    val language: String? = null,
    val carrier: String? = null,
    val mccmnc: String? = null,
    val connectiontype: Int? = null,
    val ifa: String? = null,
    val ext: Ext? = null,
) {
    @Serializable
    data class Ext(
        val refresh: Long? = null
    )
}
