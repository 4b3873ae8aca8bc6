package com.solrivia.credentials

import N3.b_2

import com.solrivia.mobile.legacy.rendering.networking.tracking.ServerConnection
import com.solrivia.mobile.legacy.rendering.networking.BaseNetworkTask
import com.solrivia.mobile.legacy.rendering.networking.ResponseHandler

import http.e_2
import http.g_2

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import n3.a_2

import y3.M_2
import y3.N_2
import y3.P_2
import y3.c_2

internal class DefaultSdkLogWebService(
    private val httpClient: a_2,
    private val sdkConfigProvider: SdkConfigProvider
) : SdkLogWebService {

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun sendLogs(logs: List<SdkLog>): WebServiceResult<String> {
        // The result of this send is not awaited or checked, and its handler ignores every
        // outcome. Only the upload below decides what is returned.
        sendToSolrivia(logs)

        val config = sdkConfigProvider.get()

        val url = "https://rotator.sdklogs.example/sdk/v4/stat?platform=${config.platform}&version=${config.version}" +
                "&bundle=${config.bundle}&adid=${config.adId}"
        try {
            // Build the request with the logs as body and execute it
            val requestBuilder = e_2()
            g_2.c(requestBuilder, url)
            M_2.f(requestBuilder, c_2.a_2.a.b())
            requestBuilder.i(logs)
            // typeOf keeps the SdkLog element type, which List::class alone loses to erasure.
            val logsType = typeOf<List<SdkLog>>()
            requestBuilder.j(b_2.c(logsType.javaType, List::class, logsType))
            requestBuilder.m(N_2.b.f())
            val response = v3.g_2(requestBuilder, httpClient).c()
            // Only this one status counts as success. Any other status becomes a failure that
            // carries the status text.
            if (response.status == P_2.d.B()) {
                val stringType = typeOf<String>()
                val result = response.call.bodyNullable(
                    b_2.c(stringType.javaType, String::class, stringType)
                ) as String
                return WebServiceSuccess(result)
            } else {
                return WebServiceFailure(WebServiceError(message = "http status: ${response.status.g0()}"))
            }
        } catch (e: Throwable) {
            return WebServiceFailure(WebServiceError(throwable = e))
        }
    }

    private fun sendToSolrivia(logs: List<SdkLog>) {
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
