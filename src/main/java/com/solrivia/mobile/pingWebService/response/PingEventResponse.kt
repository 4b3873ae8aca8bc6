/*
 * Serializable ping result; ip becomes null when the payload omits it.
 */
package com.solrivia.mobile.pingWebService.response

import kotlinx.serialization.Serializable

@Serializable
data class PingEventResponse(val ip: String? = null)
