/*
 * Wraps a fixed string in a no-argument lambda that returns it unchanged.
 */
package com.braviria.internal

internal fun stringValue(value: String) = { value }
