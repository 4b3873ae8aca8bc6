/*
 * Serializable banner width and height, plus a list of BannerFormat size entries.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Banner(
    val width: Int,
    val height: Int,
    val format: List<BannerFormat>,
)
