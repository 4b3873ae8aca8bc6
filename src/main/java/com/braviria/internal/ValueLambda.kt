/*
 * Wraps a string as a no-argument function that always returns that string.
 */
package com.braviria.internal

internal class ValueLambda(private val value: String) : () -> Any {

	override fun invoke() = value
}
