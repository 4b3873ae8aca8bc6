/*
 * Contract for a suspending ping request whose result carries the reported IP.
 */
package com.solrivia.mobile.pingWebService.pingService

import com.solrivia.mobile.pingWebService.response.PingEventResponse

interface PingService {
    suspend fun pingEvent(ipv4: Boolean): PingEventResponse
}
