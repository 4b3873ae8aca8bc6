/*
 * Wraps a failure's message and cause under error code 10007.
 */
package com.braviria.internal

internal class BraviriaException(
    message: String,
    cause: Exception
) : AptError2(10007, message, cause)
