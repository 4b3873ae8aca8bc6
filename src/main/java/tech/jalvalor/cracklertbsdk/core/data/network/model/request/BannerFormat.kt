/*
 * Serializable width-height pair; Banner holds a list of these formats.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class BannerFormat(
    val width: Int,
    val height: Int,
)
