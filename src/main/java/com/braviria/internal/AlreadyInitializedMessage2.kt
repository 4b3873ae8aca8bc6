/*
 * Lazily supplies the log text for a repeated SDK initialization call.
 */
package com.braviria.internal

internal object AlreadyInitializedMessage2 : () -> Any? {
    override fun invoke(): Any? {
        return "Braviria SDK is already initialized. Ignore call."
    }
}
