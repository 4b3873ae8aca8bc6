/*
 * Serializable top-level bid request bundling device, user, app, impression and regulation objects
 * with omid fields; only the two parameter flags are mutable.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BidRequest(
    val device: Device,
    val user: User,
    val app: App,
    val imp: Impression,
    val regs: Regulation,
    val omidFlag: Boolean,
    val omidVersion: String,
    var reqCoreParams: Boolean,
    var reqOptParams: Boolean
)
