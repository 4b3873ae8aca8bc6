/*
 * A shared no-argument callback that does nothing when invoked.
 */
package tech.jalvalor.core_sdk.ads

internal class EmptyCallback : () -> Unit {
    override fun invoke() = Unit

    companion object {
        @JvmField
        val instance = EmptyCallback()
    }
}
