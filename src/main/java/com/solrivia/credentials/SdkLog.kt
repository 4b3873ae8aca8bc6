/*
 * Models one SDK log entry as a serializable record whose JSON keys come from SerialName, and
 * converts entries to and from JSON through the shared defaultJson instance. Companion helpers
 * build a session entry, encode lists as they are or in a flattened form, and decode one entry.
 */
package com.solrivia.credentials

import com.solrivia.serialization.json.defaultJson
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable
data class SdkLog(
    val error: Error? = null,
    @SerialName("error_code") val errorCode: Int? = null,
    @SerialName("provider_id") val providerId: Int? = null,
    @SerialName("rtb_provider_id") val rtbProviderId: Int? = null,
    @SerialName("waterfall_index") val waterfallIndex: Int? = null,
    @SerialName("clicked") val isClicked: Boolean? = null,
    @SerialName("ok") val isOK: Boolean? = null,
    @SerialName("ts") val timestamp: Long? = Date().time / 1000,
    val sk: String? = Cryptography.signSha1(timestamp?: 0),
    val format: String? = null,
    val zone: String? = null,
    @SerialName("id") val sessionId: String? = null,
    @SerialName("st") val sessionTime: Long? = null,
    var ipv4: String? = null,
    var ipv6: String? = null,
    @SerialName("unique_id") var uniqueId: String? = null,
    val type: String? = null,
    val os: String? = null,
    val duration: Long? = null,
    val status: Int? = null
) {
    companion object {
        fun sessionLog(sessionTime: Long) = SdkLog(
            error = Error(LogService.ERROR_SDK_SESSION),
            waterfallIndex = LogService.WF_SESSION,
            format = "banner",
            sessionTime = sessionTime
        )

        fun toJsonString(logs: List<SdkLog>): String {
            return defaultJson.encodeToString(ListSerializer(serializer()),
                logs
            )
        }

        /**
         * Flattens each entry before encoding. For example, an Error(code = 5, text = "x") becomes
         * errorCode 5 with error removed, so the text is dropped, and type, os, duration and
         * status are overwritten with fixed values.
         */
        fun toSolriviaJsonString(logs: List<SdkLog>): String {
            val newLog = logs.map { log ->
                log.copy(
                    error = null,
                    errorCode = log.error?.code,
                    type = "sdklog",
                    os = "android",
                    duration = 0,
                    status = 0
                )
            }
            return toJsonString(newLog)
        }

        /**
         * Decodes a single object, unlike the lists written by both list encoders.
         */
        fun fromJsonString(jsonString: String): SdkLog {
            return defaultJson.decodeFromString(
                serializer(),
                jsonString
            )
        }
    }

    @Serializable
    data class Error(
        val code: Int? = null,
        val text: String? = null,
    )

    fun toJsonString(): String {
        return defaultJson.encodeToString(
            serializer(),
            this
        )
    }
}
