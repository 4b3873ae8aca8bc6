/*
 * Supplies the fixed log text saying the SDK's main dispatcher is ready.
 */
package com.braviria.internal

internal object DispatcherReadyMessage : () -> String {
    override fun invoke(): String = "Braviria SDK main dispatcher is ready"
}
