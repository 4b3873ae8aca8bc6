package com.braviria.internal

/**
 * An unexpected exception has occurred during an advertising request.
 *
 * @param message The error message.
 * @param cause The original exception which caused this error.
 *
 * @see AptException.message
 * @see AptException.cause
 */
public class AdLoadException internal constructor(
    message: String,
    cause: Throwable?,
) : AptError2(10006, message, cause)
