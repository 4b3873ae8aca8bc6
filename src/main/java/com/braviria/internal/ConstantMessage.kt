/*
 * Wraps a given string as a lazily called message supplier.
 */
package com.braviria.internal

internal class ConstantMessage(
    private val message: String
) : () -> String {
    override fun invoke() = message
}
