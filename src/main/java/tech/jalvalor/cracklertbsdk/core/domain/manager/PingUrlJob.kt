/*
 * Sends a GET to the stored URL; any throwable is logged through BidRequestManager with the URL as
 * bid id and is not rethrown.
 */
package tech.jalvalor.cracklertbsdk.core.domain.manager

import tech.jalvalor.cracklertbsdk.network.ApiClient

internal class PingUrlJob (
    private val url: String
) {

    suspend fun ping() = try {
        ApiClient.request(url, "GET")
    } catch(e: Throwable) {
        BidRequestManager.logError(bidId = url, errorMessage = e.toString(), type = "PING_URL_EXCEPTION")
    }

}
