/*
 * Posts a bid request as JSON through Ktor to the resolved endpoint and maps the reply to a
 * BidResult. A 204 becomes a no-fill failure, a 200 is parsed into a BidSuccess, and any other
 * status or thrown error becomes a BidFailure. Elapsed time and the auction id then go to
 * LogEvent.createForBidRequest, whose event is sent only when non-null.
 */
package com.solrivia.bidservice.openrtb

import com.solrivia.bidservice.openrtb.request.BidRequest
import com.solrivia.bidservice.openrtb.response.BidResponse
import com.solrivia.mobile.logservice.LogEvent
import com.solrivia.mobile.logservice.LogService
import com.solrivia.mobile.ServerEndpoint
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

class BidWebServiceImpl(
    private val url: String = DEFAULT_BID_URL,
    private val httpClient: HttpClient,
    private val logService: LogService
): BidWebService {
    override suspend fun getBid(bidRequest: BidRequest, tMax: Long?): BidResult {
        val actualBidRequest = bidRequest
        // The same value bounds the connect, whole-request and socket timeouts, so a null tMax
        // gives 3000 ms for each.
        val timeout = tMax ?: BidWebService.DEFAULT_TIMEOUT_MILLIS

        val timeStart = System.currentTimeMillis()
        var auctionId: String? = null

        val result = try {
            val builder = HttpRequestBuilder()
            builder.url(ServerEndpoint.resolve(url))
            builder.timeout {
                connectTimeoutMillis = timeout
                requestTimeoutMillis = timeout
                socketTimeoutMillis = timeout
            }
            builder.contentType(ContentType.Application.Json)
            builder.setBody(bidRequest)
            builder.method = HttpMethod.Post

            val response = HttpStatement(builder, httpClient).execute()
            when (response.status) {
                HttpStatusCode.NoContent -> BidFailure(actualBidRequest, "No fill")
                HttpStatusCode.OK -> response.body<BidResponse>().let { bidResponse ->
                    auctionId = bidResponse.id ?: "unknown"
                    BidSuccess(actualBidRequest, bidResponse)
                }
                else -> BidFailure(actualBidRequest, "Error: http status: ${response.status.value}")
            }
        } catch (t: Throwable) {
            // Rethrows if this coroutine was cancelled, so only failures of a still-active call
            // turn into a BidFailure.
            coroutineContext.ensureActive()
            BidFailure(
                bidRequest = actualBidRequest,
                error = t.message ?: "Request failed"
            )
        }

        val timeEnd = System.currentTimeMillis()
        // The fourth argument is 0 only when a real auction id came from a 200 response, otherwise
        // 1, and the duration spans the whole try block including body parsing.
        val logEvent = LogEvent.createForBidRequest(
            actualBidRequest,
            timeEnd - timeStart,
            auctionId,
            if (auctionId != null && auctionId != "unknown") 0 else 1,
            url,
            "request")
        if (logEvent != null) {
            logService.send(logEvent)
        }
        return result
    }

    companion object {
        const val DEFAULT_BID_URL = "https://ortb.exchange.example/bid"
    }
}
