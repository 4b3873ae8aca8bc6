/*
 * Error with code 10015 raised when unmuting the player fails, keeping the cause.
 */
package com.braviria.internal

internal class UnmutePlayerException internal constructor(cause: Exception) :
    AptError2(
        10015,
        "Couldn't unmute player",
        cause,
    )
