/*
 * Sends a batch of SDK logs two ways. First the logs go to ServerConnection as a JSON string, with
 * a handler that ignores every outcome. Then they are POSTed as JSON to a stat endpoint whose
 * query carries the platform, version, bundle and ad id from SdkConfigProvider. Only the POST
 * decides the returned WebServiceResult: the body string on a 200, a failure holding the status
 * code otherwise, or a failure holding whatever was thrown.
 */
package com.solrivia.credentials

import com.solrivia.mobile.legacy.rendering.networking.tracking.ServerConnection
import com.solrivia.mobile.legacy.rendering.networking.BaseNetworkTask
import com.solrivia.mobile.legacy.rendering.networking.ResponseHandler

import com.solrivia.mobile.ServerEndpoint
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo

internal class DefaultSdkLogWebService(
    private val httpClient: HttpClient,
    private val sdkConfigProvider: SdkConfigProvider
) : SdkLogWebService {

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun sendLogs(logs: List<SdkLog>): WebServiceResult<String> {
        // This runs before the try, so its outcome never changes the result, and an exception
        // thrown here would leave sendLogs uncaught.
        sendToSolrivia(logs)

        // The config is read again on every call, so each request's query reflects the current
        // values.
        val config = sdkConfigProvider.get()

        val url = "https://rotator.sdklogs.example/sdk/v4/stat?platform=${config.platform}&version=${config.version}" +
                "&bundle=${config.bundle}&adid=${config.adId}"
        try {
            // Build the request with the logs as body and execute it
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(ServerEndpoint.resolve(url))
            requestBuilder.contentType(ContentType.Application.Json)
            // setBody keeps the SdkLog element type, which List::class alone loses to erasure.
            requestBuilder.setBody<List<SdkLog>>(logs)
            requestBuilder.method = HttpMethod.Post
            val response = HttpStatement(requestBuilder, httpClient).execute()
            // Only exactly 200 counts as success; any other status, even another 2xx, becomes a
            // failure such as "http status: 500".
            if (response.status == HttpStatusCode.OK) {
                // If the body comes back null, the cast to String throws, and the catch below
                // turns that into a failure.
                val result = response.call.bodyNullable(
                    typeInfo<String>()
                ) as String
                return WebServiceSuccess(result)
            } else {
                return WebServiceFailure(WebServiceError(message = "http status: ${response.status.value}"))
            }
        } catch (e: Throwable) {
            return WebServiceFailure(WebServiceError(exception = e))
        }
    }

    private fun sendToSolrivia(logs: List<SdkLog>) {
        // All three callbacks have empty bodies, so responses and errors from this send are
        // dropped.
        ServerConnection.fireSolriviaEvent(
            SdkLog.toSolriviaJsonString(logs),
            object : ResponseHandler {
                override fun onResponse(response: BaseNetworkTask.GetUrlResult) {

                }

                override fun onError(msg: String, responseTime: Long) {

                }

                override fun onErrorWithException(e: Exception, responseTime: Long) {

                }
            }
        )
    }
}
