/*
 * Supplies the fixed log message for a failed advertising load.
 */
package com.braviria.internal

internal object AdvertisingLoadErrorMessage : () -> String {
    override fun invoke() = "Couldn't load advertising"
}
