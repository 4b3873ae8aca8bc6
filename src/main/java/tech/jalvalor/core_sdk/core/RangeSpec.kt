package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Timings of one kind (launch, load, failed load) for a day's stats entry, in ms (TimingsSerializer's "d4"). */
@Serializable
@Keep
data class RangeSpec(
    @SerialName("a") var totalTime: Long = 0L,
    @SerialName("b") var count: Long = 0L,
    @SerialName("c") var maxTime: Long = 0L,
    @SerialName("d") var minTime: Long = 0L,
)
