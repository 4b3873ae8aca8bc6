package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request, load and impression counts for a day's stats entry (TimingDataSerializer's "d5"). */
@Serializable
@Keep
data class BidStats(
    @SerialName("a") var requests: Long = 0L,
    @SerialName("b") var loads: Long = 0L,
    @SerialName("c") var impressions: Long = 0L,
)
