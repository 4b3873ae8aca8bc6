/*
 * Holds the coppa and gdpr Int flags and the gpp and us_privacy strings; coppa is read-only while
 * the other three stay reassignable.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Regulation(
    @SerialName("coppa") val coppa: Int,
    @SerialName("gdpr") var gdpr: Int,
    @SerialName("gpp") var gpp: String,
    @SerialName("us_privacy") var usPrivacy: String
)
