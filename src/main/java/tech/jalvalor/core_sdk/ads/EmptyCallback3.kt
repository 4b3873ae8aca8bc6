/*
 * A singleton placeholder callback; invoking it changes nothing.
 */
package tech.jalvalor.core_sdk.ads

/**
 * No-op callback.
 */
internal object EmptyCallback3 : () -> Unit {
    override fun invoke() = Unit
}
