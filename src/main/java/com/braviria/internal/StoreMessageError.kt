/*
 * Supplies the log message WriteMessageJob uses when storing a message fails.
 */
package com.braviria.internal

internal object StoreMessageError : () -> String {
    override fun invoke(): String {
        return "Couldn't store message"
    }
}
