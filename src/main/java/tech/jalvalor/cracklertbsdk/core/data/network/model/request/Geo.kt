/*
 * Serializable country and UTC offset, nested inside Device's geo field.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Geo(
    val country: String,
    val utcOffset: Int
)
