/*
 * Wraps any Throwable as an HttpException with -1, its message or an empty string, and the cause.
 */
package com.braviria.internal

internal class WrappedThrowable(cause: Throwable) :
    HttpException(
        -1,
        cause.message ?: "",
        cause
    )
