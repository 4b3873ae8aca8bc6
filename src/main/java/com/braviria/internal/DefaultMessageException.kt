/*
 * HttpException with code -1. A null reason falls back to the cause's message, and if that is also
 * null, to "Unknown exception.".
 */
package com.braviria.internal

internal class DefaultMessageException : HttpException {
    constructor(message: String?) : super(message ?: "Unknown exception.", -1)

    constructor(reason: String?, cause: Throwable) : super(-1, reason ?: cause.message ?: "Unknown exception.", cause)
}
