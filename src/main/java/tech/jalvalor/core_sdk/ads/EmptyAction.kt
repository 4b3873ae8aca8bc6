/*
 * A shared instance whose invoke only returns Unit.
 */
package tech.jalvalor.core_sdk.ads

/**
 * No-op callback.
 */
internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
