/*
 * Lazily supplies the log text for a failed message request.
 */
package com.braviria.internal

internal object MessageRequestErrorMessage : () -> Any? {
    override fun invoke(): Any? {
        return "Couldn't make message request"
    }
}
