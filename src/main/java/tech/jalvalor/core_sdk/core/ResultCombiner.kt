/*
 * Combines four builder outputs into one string. It keeps only the characters they all share, then
 * picks characters from that shared set at fixed positions.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import java.util.Locale

internal object ResultCombiner {

    /**
     * Picks characters by fixed positions from the characters that all parts share.
     */
    @Keep
    internal fun build(): String {
        val parts = listOf(
            StringAssembler.build(),
            IntCodeJoiner.build(),
            CharSequenceBuilder.build(),
            KeyFragmentBuilder.build()
        )

        // Maps 1, 3 and 8 to letters before comparing, so a digit in one part can match a letter
        // in another.
        val charSets = parts.map { part ->
            part.replace("1", "i").replace("3", "e").replace("8", "b").trim().lowercase(Locale.ROOT).toSet()
        }

        val commonChars = charSets.reduce { acc, set -> acc intersect set }

        // Order follows first appearance in the first part. A mapped letter survives only if every
        // raw part holds it too. For example, a part with "1" but no "i" drops "i".
        val commonOrdered = commonChars.joinToString("").filter { char ->
            parts.all { it.contains(char) }
        }

        // Indices past the shared length are skipped and repeats are kept, so the result has at
        // most 16 characters.
        val indices = listOf(1, 2, 4, 5, 7, 10, 12, 11, 4, 2, 5, 6, 11, 12, 13, 6)
        return indices
            .filter { it < commonOrdered.length }
            .mapNotNull { commonOrdered.getOrNull(it) }
            .map { it.lowercaseChar() }
            .map { it.toString().repeat(2) }
            .map { it.first() }
            .joinToString("")
    }
}
