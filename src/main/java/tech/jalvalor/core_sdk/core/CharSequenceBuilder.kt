/*
 * Builds a string from a fixed character table plus a constant suffix.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep

internal object CharSequenceBuilder {

    @Keep
    internal fun build(): String {
        val seq = "avfjhgdmasplxkrzbiqnbpes".toCharArray()
        return buildString {
            // With 24 table characters, indices 1 through 13 are taken, giving 13 characters.
            for (i in 1 until 2 + seq.size / 2) append(seq[i])
        }+ "rzboqwtchmsadhvg8yn"
    }
}
