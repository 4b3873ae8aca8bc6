/*
 * Lazily supplies the wrapped exception's message, which may be null.
 */
package com.braviria.internal

internal class AdFieldSupplier(private val adUnit: PlayerThrewException) : () -> Any? {
    override fun invoke(): Any? {
        return adUnit.message
    }
}
