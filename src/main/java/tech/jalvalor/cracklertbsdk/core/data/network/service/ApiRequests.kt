/*
 * Sends the error-log upload and the bid request as POST calls through ApiClient.request. Each
 * function encodes its payload to a string with extendedJson, parses that string back into an
 * org.json JSONArray or JSONObject for the body, and passes a RequestEncryptor built from the
 * shared aesKey. Only the bid request also passes a ResponseDecryptor with the same key and adds
 * headers taken from the ad type and AdCacheManager.
 */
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
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import tech.jalvalor.cracklertbsdk.network.DataState

/**
 * Defines API requests
 *
 */
internal abstract class ApiRequests {
    companion object {
        /**
         * Configured by ExtendedJsonConfig, which ignores unknown keys, parses leniently and
         * enables coerceInputValues. Both functions here encode with it.
         */
        val extendedJson =
            Json(builderAction = ExtendedJsonConfig)

        val defaultJson =
            Json(builderAction = DefaultJsonConfig)

        /**
         * One array is created with the companion and handed to every encryptor and decryptor made
         * here, so both directions of the bid call use the same bytes.
         */
        val aesKey =
            "abcdefghijklmnop"
                .toByteArray()

        suspend fun sendLogs(data: List<ErrorLog>): DataState<String>? {
            val header =
                mapOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                    "Accept-Encoding" to "gzip",
                    "Content-Encoding" to "gzip",
                    "Connection" to "close"
                )

            // ListSerializer writes the list as a JSON array string, which is why it is parsed
            // with JSONArray. An empty list gives an empty array body.
            val encodedData =
                extendedJson.encodeToString(
                    ListSerializer(ErrorLog.serializer()),
                    data
                )

            val dataAsJsonArray =
                JSONArray(encodedData)

            // No decrypter is passed here, unlike in sendBidRequest.
            return ApiClient.request(
                fullUrl = "https://api.adserver.example/logger/v2",
                method = "POST",
                headers = header,
                body = dataAsJsonArray,
                encrypter = RequestEncryptor(
                    aesKey = aesKey
                ),
            )
        }

        suspend fun sendBidRequest(
            adType: AdType,
            request: BidRequest,
        ): DataState<String>? {
            // The last three headers are read on every call, so each request carries the ad type's
            // format and the AdCacheManager values current at that moment.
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
                extendedJson.encodeToString(
                    BidRequest.serializer(),
                    request
                )

            // BidRequest encodes to a JSON object string, so it is parsed with JSONObject. A
            // string that is not an object would make this constructor throw JSONException.
            val dataAsJson =
                JSONObject(encodedData)

            return ApiClient.request(
                fullUrl = "https://api.adserver.example/getBid/v4",
                method = "POST",
                headers = header,
                body = dataAsJson,
                encrypter = RequestEncryptor(
                    aesKey = aesKey,
                ),
                decrypter = ResponseDecryptor(
                    aesKey = aesKey
                )
            )
        }
    }
}
