package com.solrivia.credentials

import N3.b_2
import n3.a_2
import http.e_2
import http.g_2
import y3.M_2
import y3.N_2
import y3.P_2
import y3.c_2
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * Default implementation of [MediationWebService].
 *
 * Requires an HTTP client.
 */
internal class DefaultMediationWebService(private val httpClient: a_2,
                                          private val sdkConfigProvider: SdkConfigProvider) : MediationWebService {

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getCredentialsRaw(request: CredentialsRequest): WebServiceResult<String> {
        val config = sdkConfigProvider.get()

        // Each format becomes its own repeated parameter: ["banner", "video"] gives
        // "format=banner&format=video".
        val formatsParamsString = request.formats.joinToString(separator = "&") { f -> "format=$f" }

        val requestUrl = "https://rotator.example/sdk/v4/credentials" +
            "?platform=${config.platform}" +
            "&version=${config.version}" +
            "&bundle=${config.bundle}" +
            "&adid=${config.adId}" +
            "&plugin=${config.plugin}" +
            "&open_date=${request.openDate}" +
            "&user_id=${config.userId}" +
            "&$formatsParamsString"

        // Every exception becomes a WebServiceFailure, so callers only ever get a result value.
        return try {
            // GET request accepting plain text
            val requestBuilder = e_2()
            g_2.c(requestBuilder, requestUrl)
            M_2.f(requestBuilder, c_2.a_2.a.b())
            requestBuilder.m(N_2.b.b())

            val networkResponse = v3.g_2(requestBuilder, httpClient).c()

            // Any other status returns before the body is read. The failure keeps the status for
            // diagnostics.
            if (networkResponse.status != P_2.d.B()) {
                return WebServiceFailure(WebServiceError(description = "http status: ${networkResponse.status.g0()}"))
            }

            val type = typeOf<String>()
            // Casting a null body to String throws, and the catch below turns that into a failure.
            val response = networkResponse.call
                .bodyNullable(b_2.c(type.javaType, String::class, type)) as String

            WebServiceSuccess(response)
        } catch (ex: Throwable) {
            WebServiceFailure(WebServiceError(throwable = ex))
        }
    }
}
