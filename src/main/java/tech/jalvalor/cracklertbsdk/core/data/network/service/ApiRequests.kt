package tech.jalvalor.cracklertbsdk.core.data.network.service

import org.json.JSONArray
import org.json.JSONObject
import tech.jalvalor.cracklertbsdk.AdType
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.BidRequest
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.ErrorLog
import tech.jalvalor.cracklertbsdk.core.domain.encryptor.RequestEncryptor
import tech.jalvalor.cracklertbsdk.core.domain.encryptor.ResponseDecryptor
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager
import tech.jalvalor.cracklertbsdk.network.ApiClient
import u5.u_2

/**
 * Defines API requests
 *
 */
internal abstract class ApiRequests {
    companion object {
        val extendedJson =
            u_2.b(null, ExtendedJsonConfig, 1, null)

        val defaultJson =
            u_2.b(null, DefaultJsonConfig, 1, null)

        val aesKey =
            "abcdefghijklmnop"
                .toByteArray()

        suspend fun sendLogs(data: List<ErrorLog>): Any? {
            val header =
                mapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "Accept-Encoding" to "gzip",
                    "Content-Encoding" to "gzip",
                    "Connection" to "close"
                )

            val encodedData =
                extendedJson.b(
                    q5.a_2.h(ErrorLog.serializer()),
                    data
                )

            val dataAsJsonArray =
                JSONArray(encodedData)

            return ApiClient.sendRequest(
                url = "https://api.adserver.example/logger/v2",
                method = "POST",
                headers = header,
                data = dataAsJsonArray,
                requestEncryptor = RequestEncryptor(
                    aesKey = aesKey
                ),
            )
        }

        suspend fun sendBidRequest(
            adType: AdType,
            request: BidRequest,
        ): Any? {
            val header =
                mapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "Accept-Encoding" to "gzip",
                    "Content-Encoding" to "gzip",
                    "Connection" to "close",
                    "Adf" to adType.format,
                    "hs" to AdCacheManager.priorityLevel,
                    "en" to AdCacheManager.cacheEnabled.get().toString()
                )

            val encodedData =
                extendedJson.b(
                    BidRequest.serializer(),
                    request
                )

            val dataAsJson =
                JSONObject(encodedData)

            return ApiClient.sendRequest(
                url = "https://api.adserver.example/getBid/v4",
                method = "POST",
                headers = header,
                data = dataAsJson,
                requestEncryptor = RequestEncryptor(
                    aesKey = aesKey,
                ),
                responseDecryptor = ResponseDecryptor(
                    aesKey = aesKey
                )
            )
        }
    }
}
