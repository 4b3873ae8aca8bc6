/*
 * The same do-nothing callback as EmptyCallback, as a separate type with its own instance.
 */
package tech.jalvalor.core_sdk.ads

internal class EmptyCallbackSecond : () -> Unit {
    override fun invoke() = Unit

    companion object {
        @JvmField
        val instance = EmptyCallbackSecond()
    }
}
