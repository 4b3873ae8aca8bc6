/*
 * Posts a SendEventRequest as JSON to the resolved events endpoint with the injected Ktor client
 * and wraps the outcome in a WebServiceResult. Only an exact 200 status leads to decoding the body
 * as SendEventResponse. Any other status becomes a failure carrying the numeric code, and thrown
 * errors become failures carrying the exception, except cancellation, which is rethrown.
 */
package com.solrivia.mobile.eventService.sendEventService

import com.solrivia.credentials.WebServiceError
import com.solrivia.credentials.WebServiceFailure
import com.solrivia.credentials.WebServiceResult
import com.solrivia.credentials.WebServiceSuccess
import com.solrivia.mobile.eventService.request.SendEventRequest
import com.solrivia.mobile.ServerEndpoint
import com.solrivia.mobile.eventService.response.SendEventResponse

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

import java.util.concurrent.CancellationException

import javax.inject.Inject

internal class SendEventServiceImpl @Inject constructor(
    private val httpClient: HttpClient
) : SendEventService {

    internal companion object {
        private const val URL = "https://events.example/sdk"
    }

    override suspend fun sendEvent(
        request: SendEventRequest,
    ): WebServiceResult<SendEventResponse> = try {
        val callResponse = httpClient.post(ServerEndpoint.resolve(URL)) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // Other success codes such as 201 or 204 also fall into this failure branch, because only
        // exactly 200 passes.
        if (callResponse.status != HttpStatusCode.OK) {
            WebServiceFailure(
                WebServiceError(
                    message = "http status: ${callResponse.status.value}",
                )
            )
        } else {
            val response: SendEventResponse = callResponse.body()
            WebServiceSuccess(response)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        WebServiceFailure(error = WebServiceError(exception = e))
    }
}
