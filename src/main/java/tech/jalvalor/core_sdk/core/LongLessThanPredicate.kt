/*
 * Returns true for a Long strictly below the fixed cutoff.
 */
package tech.jalvalor.core_sdk.core

internal class LongLessThanPredicate(private val cutoff: Long) : Function1<Long, Boolean> {
    override fun invoke(it: Long): Boolean = it < cutoff
}
