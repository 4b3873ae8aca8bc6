/*
 * Serializable record pairing an error message with bid, app and dpName identifiers.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ErrorLog(
    val bidId: String,
    val appId: String,
    val errMsg: String,
    val dpName: String
)
