/*
 * Message supplier naming the value that couldn't be appended, built only when invoked.
 */
package com.braviria.internal

internal class PrimitiveAppendMessage(private val value: Any?) : () -> String {
    override fun invoke(): String {
        return "Couldn't append $value as primitive"
    }
}
