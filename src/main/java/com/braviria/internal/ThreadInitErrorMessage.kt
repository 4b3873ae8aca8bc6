/*
 * Supplies the log text for failing to create the SDK thread.
 */
package com.braviria.internal

internal object ThreadInitErrorMessage : () -> String {
    override fun invoke() =
        "Couldn't create Braviria thread try initialize SDK later"
}
