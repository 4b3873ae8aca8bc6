/*
 * Pairs a name under "a" with a list of ConfigRecord entries under "b"; both have defaults, so
 * either key may be absent.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class NamedPayload(
    @SerialName("a")
    val name: String = "",
    @SerialName("b")
    val payload: CopyOnWriteList<ConfigRecord> = CopyOnWriteList()
) {
    override fun toString(): String =
        "d2(a=$name, b=$payload)"
}
