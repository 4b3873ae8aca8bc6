/*
 * Wraps any Throwable as an HttpException with code -1, using the Throwable's message or an empty
 * string when it has none.
 */
package com.braviria.internal

internal class ThrowableWrapperException(throwable: Throwable) : HttpException(-1, throwable.message ?: "", throwable)
