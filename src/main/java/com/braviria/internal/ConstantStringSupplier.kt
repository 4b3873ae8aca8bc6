/*
 * Supplies the string given at construction on every call.
 */
package com.braviria.internal

class ConstantStringSupplier(private val value: String) : () -> String {

    override fun invoke(): String = value
}
