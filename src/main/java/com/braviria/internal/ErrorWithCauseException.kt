/*
 * SDK error with the fixed code 10011, carrying a message and an optional cause.
 */
package com.braviria.internal

internal class ErrorWithCauseException(message: String, cause: Exception?) :
    AptError2(10011, message, cause)
