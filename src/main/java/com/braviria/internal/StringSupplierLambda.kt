/*
 * Returns a lambda that yields the captured string on every call.
 */
package com.braviria.internal

internal fun stringSupplier(value: String) = { value }
