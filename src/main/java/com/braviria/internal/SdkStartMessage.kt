/*
 * Supplies the log text announcing that SDK initialization is starting.
 */
package com.braviria.internal

internal object SdkStartMessage : () -> String {
    override fun invoke() = "Braviria SDK - start initialization"
}
