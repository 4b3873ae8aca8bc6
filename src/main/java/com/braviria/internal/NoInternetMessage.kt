/*
 * Supplies the log text for a send that failed without internet.
 */
package com.braviria.internal

internal object NoInternetMessage : () -> String {
    override fun invoke(): String {
        return "Couldn't send data, cause: no internet connection"
    }
}
