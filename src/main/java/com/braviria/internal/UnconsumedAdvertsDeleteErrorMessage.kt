/*
 * Message supplier for logging that returns fixed text for failing to delete unconsumed adverts.
 */
package com.braviria.internal

internal object UnconsumedAdvertsDeleteErrorMessage : ()->String {
    override fun invoke(): String = "Couldn't delete unconsumed adverts"

}
