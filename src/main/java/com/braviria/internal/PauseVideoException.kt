/*
 * SDK error with the fixed code 10013 for a failed video pause, keeping the cause.
 */
package com.braviria.internal

internal class PauseVideoException(cause: Exception?) : AptError2(
    10013,
    "Couldn't pause video",
    cause
)
