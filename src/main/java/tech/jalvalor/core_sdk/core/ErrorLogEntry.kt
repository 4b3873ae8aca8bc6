package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One queued error report, as SaveAdFailLogsJob posts it to the logger endpoint. */
@Keep
@Serializable
data class ErrorLogEntry(
    @SerialName("errorMsg") val message: String,
    @SerialName("errorCode") val code: String,
    @SerialName("adId") val packageName: String,
    @SerialName("version") val sdkVersion: String,
    @SerialName("type") val type: String,
    @SerialName("isGetDataPresent") val get: String,
    @SerialName("userId") val sessionId: String,
    @SerialName("requestBody") val requestBody: String,
    @SerialName("requestHeaders") val requestHeader: String,
    @SerialName("requestParams") val requestParams: String,
    @SerialName("requestEndpoint") val requestEndpoint: String,
)
