package com.braviria.internal

/**
 * Code -1 marks a failure with no HTTP status, and a null cause message becomes "".
 */
internal class WrappedThrowable(cause: Throwable) :
    HttpException(
        code = -1,
        message = cause.message ?: "",
        cause = cause
    )
