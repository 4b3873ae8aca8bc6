package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * The in-house server's answer (decrypted) as AdConfigStore.saveInHouseApiData reads it: "a" is
 * "cacheHours,sessionHours" and "b" the in-house ads, each value a string under its short name.
 */
@Keep
@Serializable
data class ResponseP(
    val a: String = "",
    val b: List<Item> = emptyList(),
) {
    /** One in-house ad as the server sends it. */
    @Keep
    @Serializable
    data class Item(
        val a: String = "",
        val b: String = "",
        val c: String = "",
        val d: String = "",
        val e: String = "",
        val f: String = "",
        val g: String = "",
        val h: String = "",
        val i: String = "",
        val j: String = "",
        val k: String = "",
        val l: String = "",
        val m: String = "",
    )
}
