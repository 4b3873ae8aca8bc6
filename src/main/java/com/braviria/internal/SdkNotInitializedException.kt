/*
 * Error with code 10009 that carries a message and an optional cause.
 */
package com.braviria.internal

internal class SdkNotInitializedException(
    message: String,
    throwable: Throwable?
) : AptError2(10009, message, throwable)
