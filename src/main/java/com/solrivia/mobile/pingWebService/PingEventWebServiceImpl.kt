/*
 * Sends one GET request to either the IPv4 or the IPv6 ping URL, passed through
 * ServerEndpoint.resolve, and turns the outcome into a WebServiceResult. A 200 response is
 * deserialized into PingEventResponse and returned as success. Any other status or thrown error
 * becomes a failure, while coroutine cancellation is logged and rethrown.
 */
package com.solrivia.mobile.pingWebService

import com.solrivia.credentials.WebServiceError
import com.solrivia.credentials.WebServiceFailure
import com.solrivia.credentials.WebServiceResult
import com.solrivia.credentials.WebServiceSuccess
import com.solrivia.mobile.legacy.LogUtil
import com.solrivia.mobile.pingWebService.response.PingEventResponse
import com.solrivia.mobile.ServerEndpoint
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import java.util.concurrent.CancellationException
import javax.inject.Inject

class PingEventWebServiceImpl @Inject constructor(
    private val httpClient: HttpClient
) : PingEventWebService {

    companion object {
        private const val PING_V4_URL = "https://ping4-us.vendor.example/json"
        private const val PING_V6_URL = "https://ping6-us.vendor.example/json"
    }

    override suspend fun pingEvent(
        ipv4: Boolean
    ): WebServiceResult<PingEventResponse> {
        return try {
            // ipv4 = true selects PING_V4_URL, and false selects PING_V6_URL.
            val version = if (ipv4) PING_V4_URL else PING_V6_URL

            val requestBuilder = HttpRequestBuilder().apply {
                url(ServerEndpoint.resolve(version))
                method = HttpMethod.Get
            }

            val response =
                HttpStatement(requestBuilder, httpClient)
                    .execute()

            // Only exactly 200 counts as success; for example a 204 or 404 yields a failure whose
            // message reads "HTTP status: 204" or "HTTP status: 404".
            if (response.status != HttpStatusCode.OK)
                WebServiceFailure(WebServiceError(message = "HTTP status: ${response.status.value}"))
            else {
                val body = response.call.body<PingEventResponse>()
                WebServiceSuccess(body)
            }
        } catch (ce: CancellationException) {
            LogUtil.error("Ping", ce.message.orEmpty())
            // Rethrowing keeps the calling coroutine's cancellation propagating instead of
            // reporting it as a failed ping.
            throw ce
        } catch (e: Throwable) {
            LogUtil.error("Ping", e.message.orEmpty())
            // Network errors, body parsing errors and anything else thrown come back as a failure
            // carrying the exception, so callers receive a result rather than an exception.
            WebServiceFailure(WebServiceError(exception = e))
        }
    }
}
