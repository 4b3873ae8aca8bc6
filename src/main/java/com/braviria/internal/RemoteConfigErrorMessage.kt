/*
 * Lazily supplies the log text for a failed remote config request.
 */
package com.braviria.internal

internal object RemoteConfigErrorMessage : () -> Any? {
    override fun invoke(): Any? {
        return "Couldn't request remote config"
    }
}
