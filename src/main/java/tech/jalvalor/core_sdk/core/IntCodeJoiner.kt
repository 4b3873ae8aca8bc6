/*
 * Turns a fixed list of integers into a string by converting each value to the Char with that
 * code, keeping list order.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep

internal object IntCodeJoiner {

    @Keep
    internal fun build(): String {
        val fragments = listOf(
            120, 100, 104, 103, 102, 112, 115, 109, 121,
            114, 97, 106, 98, 111, 113, 108, 116, 99, 119,
            122, 118, 110, 107, 97, 100, 104, 115, 118,
            102, 106, 49, 109
        )
        return fragments.joinToString("") { it.toChar().toString() }
    }
}
