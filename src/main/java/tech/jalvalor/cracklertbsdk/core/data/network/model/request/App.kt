/*
 * Serializable app id and version string, nested in each BidRequest.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class App(
    val id: String,
    val ver: String,
)
