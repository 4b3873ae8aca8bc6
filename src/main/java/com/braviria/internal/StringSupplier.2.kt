/*
 * Returns the string it was built with on every call.
 */
package com.braviria.internal

internal class StringSupplier(private val value: String) : Function0<String> {

    override fun invoke(): String = value
}
