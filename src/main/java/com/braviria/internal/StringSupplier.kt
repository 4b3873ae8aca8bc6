/*
 * Supplies a fixed string each time it is invoked.
 */
package com.braviria.internal

class StringSupplier(private val value: String) : Function0<String> {
    override fun invoke() = value
}
