/*
 * Holds a user id, empty by default, and consent, which is written and read under the key eids.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class User(
    @SerialName("id") var id: String = "",
    @SerialName("eids") var consent: String,
)
