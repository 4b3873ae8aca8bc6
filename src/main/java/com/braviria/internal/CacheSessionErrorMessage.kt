/*
 * Fixed log message supplier used when saving the session as JSON fails.
 */
package com.braviria.internal

internal object CacheSessionErrorMessage : () -> String {
    override fun invoke(): String {
        return "Couldn't cache session."
    }
}
