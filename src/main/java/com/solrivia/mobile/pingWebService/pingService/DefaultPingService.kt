/*
 * Gets the device IP through the injected ping web service and turns every outcome into a non-null
 * response. A success with a non-empty ip is passed through unchanged. A failure, or a null or
 * empty ip, is logged and replaced by a response with an empty ip, so callers can only detect
 * problems by checking ip.
 */
package com.solrivia.mobile.pingWebService.pingService

import com.solrivia.credentials.WebServiceFailure
import com.solrivia.credentials.WebServiceSuccess
import com.solrivia.mobile.legacy.LogUtil
import com.solrivia.mobile.pingWebService.PingEventWebService
import com.solrivia.mobile.pingWebService.response.PingEventResponse
import javax.inject.Inject

internal class DefaultPingService @Inject constructor(
    private val pingEventWebService: PingEventWebService
) : PingService {

    override suspend fun pingEvent(ipv4: Boolean): PingEventResponse {
        val wsResponse = pingEventWebService.pingEvent(ipv4)
        return when (wsResponse) {
            is WebServiceSuccess -> wsResponse.response.apply {
                // The return inside apply exits pingEvent itself, not just the apply block, so the
                // new response replaces the web service's response.
                if (ip.isNullOrEmpty()) {
                    LogUtil.error("sendEvent error: empty ip")
                    return PingEventResponse("")
                }
            }

            is WebServiceFailure -> {
                LogUtil.error("sendEvent error: ${wsResponse.error.message.orEmpty()}")
                return PingEventResponse("")
            }
        }
    }
}
