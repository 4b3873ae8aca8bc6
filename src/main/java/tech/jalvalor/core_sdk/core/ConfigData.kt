package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** fetchServerConfig's request body to the in-house server (ConfigSerializer4's "i5"). */
@Serializable
@Keep
data class ConfigData(
    @SerialName("a") val packageName: String,
    @SerialName("b") val countryCode: String,
    @SerialName("c") val sdkVersion: String,
    @SerialName("d") val data: List<AdRecord>,
)
