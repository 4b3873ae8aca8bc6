/*
 * Declares a serializable record of twenty required strings under an explicit serial name, so
 * decoding fails if any field is missing.
 */
package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("tech.jalvalor.core_sdk.core.i2")
data class AdUnitRecord(
    val a: String,
    val b: String,
    val c: String,
    val d: String,
    val e: String,
    val f: String,
    val g: String,
    val h: String,
    val i: String,
    val j: String,
    val k: String,
    val l: String,
    val m: String,
    val n: String,
    val o: String,
    val p: String,
    val q: String,
    val r: String,
    val s: String,
    val t: String,
)
