/*
 * Holds a named event and optional session, device, network and app fields for
 * kotlinx.serialization, with SerialName giving some properties snake_case keys.
 */
package com.solrivia.mobile.eventService.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The timestamp default is computed once per instance, as epoch milliseconds in text, so copy()
 * keeps the original time.
 */
@Serializable
internal data class SendEventRequest(
    @SerialName("event_name") val eventName: String,
    @SerialName("session_id") val sessionId: String? = null,
    val token: String? = null,
    @SerialName("unique_id") val uniqueId: String? = null,
    val ifa: String? = null,
    val ipv4: String? = null,
    val ipv6: String? = null,
    val utcoffset: String? = null,
    val bundle: String? = null,
    val os: String? = null,
    val osv: String? = null,
    val displaymanagerver: String? = null,
    val ifv: String? = null,
    @SerialName("app_version") val appVersion: String? = null,
    val timestamp: String = System.currentTimeMillis().toString(),
    val params: Map<String, String>? = null
)
