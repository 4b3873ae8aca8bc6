/*
 * Supplies a regex matching a percent sign and every following character up to a line break.
 */
package ads.util

import java.util.regex.Pattern

class PercentPatternSupplier : () -> Pattern {
    override fun invoke(): Pattern {
        return "%.*".toRegex().toPattern()
    }

    companion object {
        val instance = PercentPatternSupplier()
    }
}
