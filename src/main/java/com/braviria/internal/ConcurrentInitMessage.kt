/*
 * Returns fixed log text for an initialize call skipped as concurrent.
 */
package com.braviria.internal

internal object ConcurrentInitMessage : () -> String {
    override fun invoke(): String = "Braviria SDK was initialized by a concurrent call. Ignore call."
}
