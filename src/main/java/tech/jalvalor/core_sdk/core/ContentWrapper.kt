package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keep stops shrinking from renaming this class. Its content is serialized under key "a", and each
 * instance starts with its own empty list.
 */
@Keep
@Serializable
data class ContentWrapper(
    @SerialName("a") var content: CopyOnWriteList<InHouseAdStats> = CopyOnWriteList()
)
