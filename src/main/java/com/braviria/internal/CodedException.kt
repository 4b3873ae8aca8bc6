/*
 * An HttpException subtype that passes a message and a numeric error code.
 */
package com.braviria.internal

internal class CodedException(message: String, errorCode: Int) : HttpException(message, errorCode)
