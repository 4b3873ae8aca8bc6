package com.solrivia.mobile.pingWebService

import com.solrivia.credentials.WebServiceResult
import com.solrivia.mobile.pingWebService.response.PingEventResponse

/**
 * Sends a request to the ping API to retrieve the current IP address.
 * Can operate in IPv4 or IPv6 mode.
 */
interface PingEventWebService {

    /**
     * Executes the ping request and returns the parsed response or error info.
     *
     * @param ipv4 If true, uses the IPv4 endpoint, otherwise IPv6
     */
    suspend fun pingEvent(
        ipv4: Boolean
    ): WebServiceResult<PingEventResponse>
}
