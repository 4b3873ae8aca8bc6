/*
 * Serializable record pairing fetched config data with its fetch timestamp, which is serialized
 * under the key ts.
 */
package ads.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.opera.ads.internal.SavedSdkConfig")
class SavedSdkConfig(
    @SerialName("ts")
    val lastFetchedTimestamp: Long,
    val data: String,
)
