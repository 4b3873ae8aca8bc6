/*
 * Serializable reply pairing a name with a list of AppSettings, encoded under keys a and b.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
internal data class ConfigResponse(
    @SerialName("a") val name: String,
    @SerialName("b") val settings: List<AppSettings>
) {
    /**
     * Prints fields under their serial keys.
     */
    override fun toString(): String = "o4(a=$name, b=$settings)"
}
