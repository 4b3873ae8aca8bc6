/*
 * Supplies the fixed log message for a message that could not be stored.
 */
package com.braviria.internal

internal object StoreMessageFailureMessage : () -> String {

    override fun invoke(): String = "Couldn't store message"
}
