/*
 * Defers the I4.b_2.b call for the stored id until invoked.
 */
package com.braviria.internal

internal class StringResolverLambda(private val stringId: String) :
    () -> Any {
    override fun invoke(): Any {
        return I4.b_2.b(stringId)
    }
}
