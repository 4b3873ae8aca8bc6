/*
 * Models the event-send reply with optional session_id and token fields, and converts it to and
 * from JSON through defaultJson, turning any thrown error into null or an empty JSON object.
 */
package com.solrivia.mobile.eventService.response

import com.solrivia.serialization.json.defaultJson

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

@Serializable
internal data class SendEventResponse(
    @SerialName("session_id")
    val sessionId: String? = null,
    val token: String? = null
) {
    internal companion object {
        /**
         * Malformed or mismatched input yields null, so callers must handle a missing response
         * rather than catch exceptions.
         */
        fun fromJsonString(jsonString: String): SendEventResponse? =
            kotlin.runCatching { defaultJson.decodeFromString<SendEventResponse?>(jsonString) }
                .getOrNull()

        fun toJsonString(sendEventResponse: SendEventResponse): String =
            kotlin.runCatching { defaultJson.encodeToString(serializer(), sendEventResponse) }
                .getOrElse { "{}" }
    }
}
