package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Counters kept under the DataStore key data_info; AdConfigStore.updateValues counts each one down. */
@Keep
@Serializable
data class DataInfo(
    @SerialName("a") val data: Map<String, MutableList<Int>>? = null,
)
