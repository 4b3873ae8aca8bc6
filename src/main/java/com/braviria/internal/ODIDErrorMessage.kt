/*
 * Returns the same fixed error text on every call.
 */
package com.braviria.internal

/**
 * @suppress
 */
internal object ODIDErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't request ODID"
}
