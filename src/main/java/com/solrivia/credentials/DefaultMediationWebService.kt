/*
 * Fetches the credentials response as raw text with a single GET request. The query string
 * combines SDK config values, the request's open date and one repeated format parameter per
 * requested format. The finished URL goes through ServerEndpoint.resolve before it is used. Inside
 * the request block, a status other than 200 and any thrown error both become a WebServiceFailure,
 * so the caller gets a result instead of an exception.
 */
package com.solrivia.credentials

import com.solrivia.mobile.ServerEndpoint
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.util.reflect.typeInfo

/**
 * Default implementation of [MediationWebService].
 *
 * Requires an HTTP client.
 */
internal class DefaultMediationWebService(private val httpClient: HttpClient,
                                          private val sdkConfigProvider: SdkConfigProvider) : MediationWebService {

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getCredentialsRaw(request: CredentialsRequest): WebServiceResult<String> {
        // The config is read on every call, so each request carries the current values.
        val config = sdkConfigProvider.get()

        // For example, formats banner and video give "format=banner&format=video"; an empty list
        // gives an empty string, which leaves the URL ending in "&".
        val formatsParamsString = request.formats.joinToString(separator = "&") { f -> "format=$f" }

        val requestUrl = "https://rotator.example/sdk/v4/credentials" +
            "?platform=${config.platform}" +
            "&version=${config.version}" +
            "&bundle=${config.bundle}" +
            "&adid=${config.adId}" +
            "&plugin=${config.plugin}" +
            "&open_date=${request.getOpenDate()}" +
            "&user_id=${config.userId}" +
            "&$formatsParamsString"

        return try {
            // GET request accepting plain text
            val requestBuilder = HttpRequestBuilder()
            requestBuilder.url(ServerEndpoint.resolve(requestUrl))
            requestBuilder.contentType(ContentType.Application.Json)
            requestBuilder.method = HttpMethod.Get

            val networkResponse = HttpStatement(requestBuilder, httpClient).execute()

            // Any status other than 200, including other 2xx codes, counts as failure; the numeric
            // code goes into the message.
            if (networkResponse.status != HttpStatusCode.OK) {
                return WebServiceFailure(WebServiceError(message = "http status: ${networkResponse.status.value}"))
            }

            // The body is read as a String. A null body fails the cast and, like any other thrown
            // error, ends in the catch below.
            val response = networkResponse.call
                .bodyNullable(typeInfo<String>()) as String

            WebServiceSuccess(response)
        } catch (ex: Throwable) {
            // Failures here carry the exception itself, while status failures carry only a
            // message.
            WebServiceFailure(WebServiceError(exception = ex))
        }
    }
}
