package com.braviria.internal

/**
 * Always carries code 10009 along with the caller's message and cause.
 */
class SdkNotInitializedException(
    message: String,
    throwable: Throwable?
) : BraviriaException(10009, message, throwable)
