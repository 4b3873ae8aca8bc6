package tech.jalvalor.core_sdk.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Every element is optional when decoding, so each property carries a default.
@Serializable
@SerialName("tech.jalvalor.core_sdk.core.g1")
data class ViewabilityConfig(
    val a: String = "",
    val b: Double = 0.0,
    val c: Double = 0.0,
    val d: Double = 0.0,
    val e: Boolean = false,
    val f: String = "",
    val g: Int = 0,
    val h: Int = 0,
)
