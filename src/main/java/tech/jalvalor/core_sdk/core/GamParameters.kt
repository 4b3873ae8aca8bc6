/*
 * Holds two nullable flags, both false by default; toString labels them a and b.
 */
package tech.jalvalor.core_sdk.core

internal data class GamParameters(
    val childDirected: Boolean? = false,
    var nonPersonalized: Boolean? = false
) {
    override fun toString(): String =
        "GamParameters(a=$childDirected, b=$nonPersonalized)"
}
