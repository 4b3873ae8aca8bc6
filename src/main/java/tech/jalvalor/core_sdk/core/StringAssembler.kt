/*
 * Joins six short fragments into one string, using two helpers to rearrange characters. Each
 * fragment goes through swapHalves and then reverseLowercase. The extra uppercasing and reversing
 * around those calls changes the final order or case only where it does not cancel out.
 */
package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import java.util.Locale

internal object StringAssembler {

    private fun reverseLowercase(value: String): String {
        // Uppercasing then lowercasing leaves the reversed text in lowercase.
        return value.reversed().uppercase(Locale.ROOT).lowercase(Locale.ROOT)
    }

    private fun swapHalves(value: String): String {
        // For odd lengths the second half is longer. With 7 characters the midpoint is 3, so the
        // last 4 characters come first.
        val midpoint = value.length / 2
        val firstHalf = value.substring(0, midpoint)
        val secondHalf = value.substring(midpoint)
        return secondHalf + firstHalf
    }

    @Keep
    internal fun build(): String {
        // The inner reversal cancels the one in reverseLowercase, so part1 is the literal in
        // lowercase.
        val part1 = reverseLowercase("wms1".uppercase(Locale.ROOT).reversed())
        val part2 = reverseLowercase(
            swapHalves(listOf('a', 'u', 'q', 'z', 'b', 'v', 'd').joinToString("").uppercase(Locale.ROOT))
        )
        val part3 = reverseLowercase(
            swapHalves(
                listOf('f', 'h', 'o').joinToString("")
                    .reversed()
            )
        )
        val part4 = reverseLowercase(
            swapHalves(
                listOf('h', 'g', 'j', 's', 'y', 'k', 'a')
                    .joinToString("")
                    .uppercase(Locale.ROOT)
            )
        )
        // Reversing the swapped text cancels reverseLowercase's reversal, leaving the swapped text
        // in lowercase.
        val part5 = reverseLowercase(
            swapHalves(
                listOf('v', 'f', 'j', '3', 'd', 'p')
                    .joinToString("")
            ).reversed()
        )
        val part6 = reverseLowercase(
            swapHalves(
                listOf('c', 'm', 'g', 'l', 'x')
                    .joinToString("")
            ).uppercase(Locale.ROOT)
        )
        return part1 + part2 + part3 + part4 + part5 + part6
    }
}
