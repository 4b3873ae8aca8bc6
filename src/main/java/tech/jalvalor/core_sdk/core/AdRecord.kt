package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One in-house ad's impressions and clicks since the last report, as fetchServerConfig sends them (RecordSerializer's "i6"). */
@Serializable
@Keep
data class AdRecord(
    @SerialName("a") val adUnitId: String,
    @SerialName("b") val impressions: Int,
    @SerialName("c") val clicks: Int,
)
