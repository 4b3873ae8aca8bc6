/*
 * A shared callback that ignores each call and returns at once.
 */
package tech.jalvalor.core_sdk.ads

internal object NoOpAction3 : () -> Unit {
    override fun invoke() { /* no-op */ }
}
